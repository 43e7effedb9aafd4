/*
 * Draws the header of a private chat's info screen and hosts ChatInfoFragment below it. onCreate
 * loads the chat from the cache by the key in the intent extra and draws the header when the chat
 * is found. It attaches the fragment only on first creation. The header shows the photo of the
 * member whose id matches the chat's source id, and shows a profile placeholder when there is no
 * photo URL and the full chat is known. updateChat passes new data to the fragment, while
 * updateChat2 stores the chat, marks it full and redraws the header. hasFullChat survives
 * recreation through the saved-state bundle.
 */
package ru.allazo.ui.chat.activities;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.chat.UpdatableChatActivity;
import ru.allazo.ui.chat.UpdatableChatFragment;
import ru.allazo.ui.chat.fragments.ChatInfoFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity;
import ru.allazo.ui.place.PhotoUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.uikit.R;

public class ChatPrivateInfoActivity extends BaseNavigationDrawerWithCollapsingToolbarActivity
        implements UpdatableChatActivity, UpdatableChatFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_private_info;
    }

    @BindView(R.id.sdv_chat_info_image) SimpleDraweeView sdvChatInfoImage;
    @BindView(R.id.vw_chat_info_image_foreground) View vwChatInfoImageForeground;
    @BindView(R.id.fab_chat_info_action) FloatingActionButton fabChatInfoAction;
    @BindView(R.id.itv_chat_info_icon) IconTextView itvChatInfoIcon;
    @BindView(R.id.vw_chat_info_image_blackout) View vwChatInfoImageBlackout;

    private Chat chat;

    /**
     * Stays false until updateChat2 delivers the chat, or until a saved state restores it. It
     * decides whether the foreground overlay or the placeholder image is shown.
     */
    private boolean hasFullChat;

    private String chatKey;

    /**
     * Bundle key under which onSaveInstanceState stores hasFullChat and onCreate reads it back.
     */
    private final String hasFullChatKey = "HAS_FULL_CHAT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        chatKey = getIntent().getStringExtra("EXTRA_CHAT_KEY");
        // The cache can return null for the key; in that case the header is not drawn and no
        // fragment is attached.
        chat = (Chat) cache.loadModelObject(chatKey);
        if (savedInstanceState != null) {
            hasFullChat = savedInstanceState.getBoolean(hasFullChatKey);
        }

        if (savedInstanceState != null) {
            hasFullChat = savedInstanceState.getBoolean(hasFullChatKey);
        }

        // The header is drawn on every creation, recreation included, before the fragment is
        // attached, when the chat is present.
        if (chat != null) {
            onUserCurrentChanged();
        }

        // After recreation the fragment manager restores the existing fragment, so replacing it
        // here only happens once. A missing chat or parameter leaves the container empty.
        if (savedInstanceState == null) {
            ChatInfoFragment.Param param =
                    (ChatInfoFragment.Param) getIntent().getSerializableExtra("EXTRA_PARAMS");

            if (chat == null || param == null) return;
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ChatInfoFragment.newInstance(chatKey, param))
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed for a configuration change, so the
        // photo stays in memory across a rotation and is evicted only when the screen is really
        // left.
        if (isFinishing() && chat != null) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            String imageUrl = ChatUtils.chatFullPhotoUrl(chat);
            if (!TextUtils.isEmpty(imageUrl)) {
                imagePipeline.evictFromMemoryCache(Uri.parse(imageUrl));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(hasFullChatKey, hasFullChat);
    }

    /**
     * The click is only posted as a ClickHeaderImageEvent, so any subscriber on the event bus can
     * react to it.
     */
    @OnClick (R.id.vw_chat_info_image_container) public void chatPrivateInfoImageContainerClick(View view) {
        eventBus.post(new ClickHeaderImageEvent());
    }

    /**
     * Holds the URL submitted to the drawee while it loads, so a repeat call with the same URL
     * does not restart the load. Both controller callbacks clear it once the load ends.
     */
    private String loadedImageUrl;

    @SuppressLint("SetTextI18n")
    private void onUserCurrentChanged() {
        // When the source id matches no member, a bare UserShort carrying only that id is used, so
        // the rest of the method still has a user to read.
        UserShort memberShort = ChatUtils.findMemberById(chat, chat.getSource_id());
        if (memberShort == null) {
            memberShort = new UserShort();
            memberShort.setId(chat.getSource_id());
        }
        collapsingToolbarLayout.setTitleEnabled(false);
        // The title is set through post, so it is applied after the work already queued on the
        // toolbar's thread.
        getToolbar().post(() -> getToolbar().setTitle(getString(R.string.user_information)));
        String imageUrl = UserUtils.getPhotoUrl(memberShort);

        // Each call first resets the header: the icon and foreground are hidden and the blackout
        // is shown. The branches below then re-enable only what the current state needs.
        itvChatInfoIcon.setText("{icon-profile @color/colorTextPrimary @dimen/xXXlarge_icon_size}");
        itvChatInfoIcon.setVisibility(View.GONE);

        vwChatInfoImageForeground.setVisibility(View.GONE);
        vwChatInfoImageBlackout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.equals(loadedImageUrl)) {
                loadedImageUrl = imageUrl;
                GenericDraweeHierarchy hierarchy = sdvChatInfoImage.getHierarchy();
                // The crop focus comes from the photo's crop centre. Without a photo, or when no
                // centre is returned, it falls back to (0.5, 0.5), which crops around the middle
                // of the image.
                PointF focusPoint = memberShort.getUser_photo() == null
                        ? null
                        : PhotoUtils.getCropCenter(memberShort.getUser_photo());
                if (focusPoint == null) {
                    focusPoint = new PointF(0.5f, 0.5f);
                }
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                hierarchy.setActualImageFocusPoint(focusPoint);
                hierarchy.setProgressBarImage(new ImageLoadProgressBar(this));
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(new BaseControllerListener() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                                handleFinalImage(id, (ImageInfo) imageInfo, animatable);
                            }

                            public void handleFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                // Clearing the URL after the final image lets a later call with
                                // the same URL submit it again.
                                loadedImageUrl = null;
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                loadedImageUrl = null;
                            }

                            @Override
                            public void onSubmit(String id, Object callerContext) {
                            }
                        })
                        .setUri(imageUrl)
                        .build();
                sdvChatInfoImage.setController(controller);
            }
            // This check runs even when the URL did not change, so updateChat2 can reveal the
            // foreground over an image that is already loaded.
            if (hasFullChat) {
                vwChatInfoImageForeground.setVisibility(View.VISIBLE);
            }
        } else if (hasFullChat) {
            sdvChatInfoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sdvChatInfoImage.setImageResource(R.drawable.profile_background);
            itvChatInfoIcon.setVisibility(View.VISIBLE);
            vwChatInfoImageBlackout.setVisibility(View.GONE);
        }
        // The action button is hidden on every redraw, whichever branch ran.
        fabChatInfoAction.hide();
    }

    @Override protected String getAnalyticsScreenName() {
        return "Информация о чате";
    }

    /**
     * Passes the chat to the fragment in the container. Nothing happens when onCreate returned
     * before attaching one.
     */
    @Override public void updateChat(Chat chat) {
        ChatInfoFragment fragment = (ChatInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment != null) {
            fragment.updateChat(chat);
        }
    }

    /**
     * Because hasFullChat is set before the redraw, a header drawn from partial data switches to
     * its full-chat form.
     */
    @Override public void updateChat2(Chat chat) {
        this.chat = chat;
        hasFullChat = true;
        onUserCurrentChanged();
    }
}
