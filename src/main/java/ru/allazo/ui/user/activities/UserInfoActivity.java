/*
 * Shows a user's profile screen: a collapsing header with the user's photo or a placeholder icon,
 * a title with the full name, a chat action button, and a UserInfoFragment in the container.
 * onCreate reads the user from the shared cache by the key passed in the intent, draws a first,
 * partial header and adds the fragment. updateUser, from the UpdatableUserFragment interface,
 * later takes the full User, sets hasFullUser and redraws everything through updateViews. Taps on
 * the header and the button are not handled here but posted to the event bus. hasFullUser survives
 * recreation through the saved instance state, and the photo is evicted from Fresco's memory cache
 * when the screen finishes.
 */
package ru.allazo.ui.user.activities;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;

import java.io.Serializable;
import java.util.HashSet;

import ru.allazo.Preferences;
import ru.allazo.eventbus.ClickActionEvent;
import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.model.BaseModelObject;
import ru.allazo.model.User;
import ru.allazo.model.UserShort;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity;
import ru.allazo.ui.place.PhotoUtils;
import ru.allazo.ui.user.UpdatableUserFragment;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.fragments.UserInfoFragment;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.uikit.R;

public class UserInfoActivity extends BaseNavigationDrawerWithCollapsingToolbarActivity implements UpdatableUserFragment {
    /**
     * Cache key taken from the EXTRA_USER_KEY intent extra; the same key is handed to
     * UserInfoFragment.
     */
    private String userKey;
    /**
     * Null when the cache holds nothing under userKey; updateViews and shouldShowFab dereference
     * it, so they run only once it is set.
     */
    private User user;

    @BindView(R.id.sdvUserInfoImage)
    SimpleDraweeView sdvUserInfoImage;
    @BindView(R.id.vwUserInfoImageForeground)
    View vwUserInfoImageForeground;
    @BindView(R.id.rlUserInfoImageContainer)
    RelativeLayout rlUserInfoImageContainer;
    @BindView(R.id.fabUserInfoAction)
    FloatingActionButton fabUserInfoAction;
    @BindView(R.id.itvUserInfoIcon)
    IconTextView itvUserInfoIcon;
    @BindView(R.id.vwUserInfoImageBlackout)
    View vwUserInfoImageBlackout;

    /**
     * False until updateUser runs, unless restored from saved state; it gates the foreground
     * overlay, the placeholder image and the action button.
     */
    private boolean hasFullUser;
    /**
     * Url of the image load in flight; null before the first load and again after each load
     * succeeds or fails, because the controller listener clears it.
     */
    private String lastImageUrl;

    /**
     * Bundle key under which hasFullUser is saved and restored.
     */
    private final String hasFullUserKey = "HAS_FULL_USER";

    @Override
    protected String getAnalyticsScreenName() {
        return "Профиль";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The white message icon does not depend on the user, so it is set once before any data is
        // read.
        fabUserInfoAction.setImageDrawable(new IconDrawable(this, AllaZoIcons.icon_message).color(Color.WHITE).sizeRes(R.dimen.white_icon_main_size));
        userKey = getIntent().getStringExtra("EXTRA_USER_KEY");

        // A cached UserShort is unwrapped to its User; a missing entry leaves user null, and any
        // other non-User type makes the cast throw ClassCastException.
        BaseModelObject cachedObject = cache.loadModelObject(userKey);
        if (cachedObject instanceof UserShort) {
            user = ((UserShort) cachedObject).getUser();
        } else {
            user = (User) cachedObject;
        }
        // Writes the resolved value back under the same key, so an entry that held a UserShort now
        // holds the User itself.
        cache.putModelObject(userKey, user);

        // On a fresh start hasFullUser stays false; after recreation the header and button keep
        // their full-user state.
        if (savedInstanceState != null) {
            hasFullUser = savedInstanceState.getBoolean(hasFullUserKey);
        }

        // The signed-in user viewing their own inactive profile gets a closed, locked drawer and
        // no up arrow; updateUser undoes this once the account is active.
        if (user != null && Preferences.getUserId(this) == user.getId() && user.isNot_active()) {
            navDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        // forward toolbar touches to the image container while the app bar is expanded
        toolbar.setOnTouchListener((v, event) -> {
            if (appBarExpanded) {
                rlUserInfoImageContainer.onTouchEvent(event);
            }
            // Returning true consumes every toolbar touch, also while collapsed, so the toolbar
            // never handles touches itself.
            return true;
        });

        // Draws the partial header from the cached user; with a null user the header stays as the
        // layout defines it.
        if (user != null) updateViews();

        // The fragment is added only on first creation, since after recreation the fragment
        // manager restores the existing one. A missing EXTRA_PARAMS gives an empty set, and with
        // no cached user no fragment is added at all.
        if (savedInstanceState == null) {
            Serializable serializable = getIntent().getSerializableExtra("EXTRA_PARAMS");
            HashSet params = serializable != null ? (HashSet) serializable : Sets.newHashSet();

            if (user != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, UserInfoFragment.newInstance(userKey, params)).commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // isFinishing is false on configuration changes, so the photo stays in memory across
        // rotation and is dropped only when the screen really closes.
        if (isFinishing() && user != null) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            String imageUrl = UserUtils.getPhotoUrl(user);
            if (!TextUtils.isEmpty(imageUrl)) {
                imagePipeline.evictFromMemoryCache(Uri.parse(imageUrl));
            }
        }
    }

    /**
     * The tap is not handled here; the event is posted for whatever subscribes to it on the event
     * bus.
     */
    @OnClick(R.id.rlUserInfoImageContainer)
    public void chatInfoImageContainerClick(View view) {
        eventBus.post(new ClickHeaderImageEvent());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so a recreated screen does not fall back to the partial header.
        outState.putBoolean(hasFullUserKey, hasFullUser);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Views update
    ///////////////////////////////////////////////////////////////////////////
    private void updateFabVisibility() {
        if (shouldShowFab()) {
            fabUserInfoAction.show();
        } else {
            fabUserInfoAction.hide();
        }
    }

    /**
     * Rebuilds the header from user and hasFullUser: it first resets the overlays to a default
     * (icon and foreground hidden, blackout shown), then turns views on per case. Example: a full
     * current user with no photo ends with the placeholder image, a visible add-photo icon, a
     * visible foreground and the blackout hidden.
     */
    private void updateViews() {
        String name = UserUtils.getFullName(user);
        collapsingToolbarLayout.setTitleEnabled(false);
        final String finalName = name;
        // The title is set in a posted runnable, so it lands on a later turn of the main loop; an
        // empty name becomes a single space, not an empty string.
        getToolbar().post(() -> getToolbar().setTitle(TextUtils.isEmpty(finalName) ? " " : finalName));

        String imageUrl = UserUtils.getPhotoUrl(user);
        boolean isCurrentUser = UserUtils.isCurrentUser(this, user);

        String iconName = isCurrentUser
                ? "icon-add-photo"
                : "icon-profile";
        // Iconify markup in braces: the icon name, then color and size resources; the current user
        // gets the add-photo icon, anyone else the profile icon.
        itvUserInfoIcon.setText("{" + iconName + " " + "@color/colorTextPrimary @dimen/xXXlarge_icon_size}");

        itvUserInfoIcon.setVisibility(View.GONE);
        vwUserInfoImageForeground.setVisibility(View.GONE);
        vwUserInfoImageBlackout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(imageUrl)) {
            // the controller is rebuilt only when the image url has changed
            boolean needUpdate = !imageUrl.equals(lastImageUrl);
            // Because the listener clears lastImageUrl once a load ends, a repeated url is skipped
            // only while its load is still in flight; afterwards the same url builds a new
            // controller.
            if (needUpdate) {
                lastImageUrl = imageUrl;

                GenericDraweeHierarchy genericDraweeHierarchy = sdvUserInfoImage.getHierarchy();
                // Inactive users and users without a photo object get no crop center; either case
                // falls back to (0.5, 0.5), the middle of the image for FOCUS_CROP.
                PointF focusPoint = (user.isNot_active() || user.getUser_photo() == null ? null : PhotoUtils.getCropCenter(user.getUser_photo()));
                if (focusPoint == null) {
                    focusPoint = new PointF(0.5f, 0.5f);
                }
                genericDraweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                genericDraweeHierarchy.setActualImageFocusPoint(focusPoint);
                genericDraweeHierarchy.setProgressBarImage(new ImageLoadProgressBar(this));

                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(new BaseControllerListener<Object>() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                clearLastImageUrl(id, null, null);
                            }

                            @Override
                            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                                clearLastImageUrl(id, (ImageInfo) imageInfo, animatable);
                            }

                            // Shared by onFailure and onFinalImageSet; it ignores its arguments
                            // and only clears lastImageUrl.
                            public void clearLastImageUrl(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                lastImageUrl = null;
                            }

                            @Override
                            public void onSubmit(String id, Object callerContext) {
                            }
                        })
                        .setUri(imageUrl)
                        .build();

                sdvUserInfoImage.setController(draweeController);
            }

            // The foreground overlay over a photo appears only after the full user arrived and
            // only for an active account.
            if (hasFullUser && !user.isNot_active()) {
                vwUserInfoImageForeground.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a photo url, the placeholder, the icon and hiding the blackout wait for the
            // full user; before that the header keeps the default set at the start of this method.
            if (hasFullUser) {
                sdvUserInfoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                sdvUserInfoImage.setImageResource(R.drawable.bg_translucent_white_superlight);

                itvUserInfoIcon.setVisibility(View.VISIBLE);
                if (isCurrentUser) {
                    vwUserInfoImageForeground.setVisibility(View.VISIBLE);
                }

                vwUserInfoImageBlackout.setVisibility(View.GONE);
            }
        }

        // Recomputed after every redraw, since user or hasFullUser may have changed.
        updateFabVisibility();
    }

    /**
     * All four must hold: full user loaded, account active, not the signed-in user, not blocked.
     * Before updateUser hasFullUser is false unless restored, so the button stays hidden.
     */
    private boolean shouldShowFab() {
        return hasFullUser
                && !user.isNot_active()
                && !UserUtils.isCurrentUser(this, user)
                && !UserUtils.isBlocked(user);
    }

    @Override
    public void updateUser(User user) {
        // Mirrors the lock in onCreate: the signed-in user whose account is now active gets the
        // drawer and up arrow back. user must be non-null, since its id is read first.
        if (Preferences.getUserId(this) == user.getId() && !user.isNot_active()) {
            navDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        this.user = user;
        // From here on the header and button treat the user data as complete.
        hasFullUser = true;
        updateViews();
    }

    @OnClick(R.id.fabUserInfoAction)
    public void actionClick(View view) {
        // The analytics event is sent first; opening the chat is left to whatever subscribes to
        // ClickActionEvent.
        analytics.trackEvent("Страница чужой профиль", "клик на Чат");
        eventBus.post(new ClickActionEvent());
    }
}
