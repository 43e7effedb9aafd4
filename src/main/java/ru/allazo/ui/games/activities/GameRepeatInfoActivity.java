/*
 * Shows the header and details of a series of repeating games, loaded from the cache by the key
 * passed in the intent, while a hosted fragment supplies the full series later through
 * updateRepeat. Each update runs onUserCurrentChanged, which redraws the header image, the repeat
 * interval and the activity block. Until a full series has arrived (hasFullRepeat), only the
 * header image is shown and the detail blocks stay hidden. The hasFullRepeat flag survives
 * recreation through the saved state, and the header image is evicted from the memory cache when
 * the activity finishes.
 */
package ru.allazo.ui.games.activities;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;

import ru.allazo.model.GameRepeat;
import ru.allazo.ui.games.GameRepeatUtils;
import ru.allazo.ui.games.UpdatableGameRepeatActivity;
import ru.allazo.ui.games.fragments.GameRepeatInfoFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.uikit.R;

public class GameRepeatInfoActivity extends BaseNavigationDrawerWithCollapsingToolbarActivity implements UpdatableGameRepeatActivity {
    @BindView(R.id.view_game_repeat_info_image_blackout) View vwGameRepeatInfoImageBlackout;
    @BindView(R.id.image_view_game_repeat_info_gradient_bottom) ImageView ivGameRepeatInfoGradientBottom;
    @BindView(R.id.image_view_game_repeat_info_gradient_top) ImageView ivGameRepeatInfoGradientTop;
    @BindView(R.id.simple_drawee_view_game_repeat_info_logo) SimpleDraweeView sdvGameRepeatInfoLogo;

    @BindView(R.id.linear_layout_game_repeat_info_information) LinearLayout llGameRepeatInfoInformation;
    @BindView(R.id.text_view_game_repeat_info_repeat_interval) TextView tvGameRepeatInfoRepeatInterval;
    @BindView(R.id.text_view_game_repeat_info_repeat_interval_week_days) TextView tvGameRepeatInfoRepeatIntervalWeekDays;

    @BindView(R.id.simple_drawee_view_game_repeat_info_activity_logo) SimpleDraweeView sdvGameRepeatInfoActivityLogo;
    @BindView(R.id.text_view_game_repeat_info_activity_name) TextView tvGameRepeatInfoActivityName;
    @BindView(R.id.linear_layout_game_repeat_info_activity) LinearLayout llGameRepeatInfoActivity;

    /**
     * Cache key of the series; it is also passed to the fragment, which works on the same cached
     * object.
     */
    private String repeatKey;
    private GameRepeat repeat;
    /**
     * True once updateRepeat has delivered the complete series; it gates the detail blocks, the
     * bottom gradient and the placeholder image.
     */
    private boolean hasFullRepeat;
    /**
     * URL of the header image currently loading, or null once the load ends; it stops repeated
     * updates from restarting a load in progress.
     */
    private String pendingLogoUrl;

    private final String hasFullRepeatKey = "HAS_FULL_GAME_REPEAT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this); //Binds Views
        repeatKey = getIntent().getStringExtra("EXTRA_GAME_REPEAT_KEY");
        // This can be null when the cache holds nothing for the key, and then no fragment is added
        // below.
        repeat = (GameRepeat) cache.loadModelObject(repeatKey);

        if (savedInstanceState != null) {
            // Restored before the first render so that a recreated screen shows the detail blocks
            // right away instead of waiting for a new update.
            hasFullRepeat = savedInstanceState.getBoolean(hasFullRepeatKey);
        }

        // Renders the partial state at once, before the fragment has delivered the full series.
        onUserCurrentChanged();
        if (savedInstanceState == null) {
            String gdik = getIntent().getStringExtra("EXTRA_GAMES_FILTER_KEY");
            if(repeat!=null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, GameRepeatInfoFragment.newInstance(repeatKey, gdik)).commit();

            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_repeat_info;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(hasFullRepeatKey, hasFullRepeat);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Eviction runs only when the activity is really closing, so a configuration change keeps
        // the decoded image in memory for the recreated screen.
        if(isFinishing()) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();

            String activityPhotoUrl = GameRepeatUtils.getActivityPhotoUrl(repeat);
            if (!TextUtils.isEmpty(activityPhotoUrl)) {
                imagePipeline.evictFromMemoryCache(Uri.parse(activityPhotoUrl));
            }
        }
    }

    @Override
    public void updateRepeat(GameRepeat gameRepeat) {
        // Called by the fragment with the complete series; setting the flag before redrawing makes
        // all three sections show their full content.
        this.repeat = gameRepeat;
        hasFullRepeat = true;
        onUserCurrentChanged();
    }

    private void onUserCurrentChanged() {
        updateLogo();
        updateRepeatInfo();
        updateActivityInfo();
    }

    /**
     * Starts a header image load through a new controller, unless the same URL is already loading.
     * Example: two updates in a row with URL A start one load; after A's final image is set or its
     * load fails, pendingLogoUrl is null again, so a later update with A builds a new controller.
     */
    private void updateLogo() {

        final String activityPhotoUrl = GameRepeatUtils.getActivityPhotoUrl(repeat);

        // The blackout and hidden gradients are the default state; the gradients reappear only
        // once an image has been shown.
        vwGameRepeatInfoImageBlackout.setVisibility(View.VISIBLE);
        ivGameRepeatInfoGradientBottom.setVisibility(View.GONE);
        ivGameRepeatInfoGradientTop.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(activityPhotoUrl)) {
            if (!activityPhotoUrl.equals(pendingLogoUrl)) {
                pendingLogoUrl = activityPhotoUrl;
                sdvGameRepeatInfoLogo.getHierarchy().setProgressBarImage(new ImageLoadProgressBar(this));
                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(new BaseControllerListener<Object>() {
                            @Override
                            public void onFinalImageSet(
                                    String id,
                                    @Nullable Object imageInfo,
                                    @Nullable Animatable animatable) {
                                // The generic image object is cast to ImageInfo so the shared
                                // handler below can check whether an image actually arrived.
                                onImageShown(id, (ImageInfo) imageInfo, animatable);
                            }

                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                ivGameRepeatInfoGradientBottom.setVisibility(View.GONE);
                                ivGameRepeatInfoGradientTop.setVisibility(View.GONE);
                            }

                            public void onImageShown(
                                    String id,
                                    @Nullable ImageInfo imageInfo,
                                    @Nullable Animatable anim) {
                                if (imageInfo != null) {
                                    // The bottom gradient belongs to the detail area below, so it
                                    // only appears once the full series is known.
                                    if (hasFullRepeat) {
                                        ivGameRepeatInfoGradientBottom.setVisibility(View.VISIBLE);
                                    }
                                    ivGameRepeatInfoGradientTop.setVisibility(View.VISIBLE);
                                }
                                // Clearing the marker lets a later update with the same URL load
                                // again.
                                pendingLogoUrl = null;
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                pendingLogoUrl = null;
                            }
                        })
                        .setUri(activityPhotoUrl)
                        .build();
                sdvGameRepeatInfoLogo.setController(mDraweeController);
            }
        } else if (hasFullRepeat) {
            sdvGameRepeatInfoLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sdvGameRepeatInfoLogo.setImageResource(R.drawable.header_photo_placeholder);
            vwGameRepeatInfoImageBlackout.setVisibility(View.GONE);
        }
    }

    private void updateRepeatInfo() {
        if (hasFullRepeat) {
            llGameRepeatInfoInformation.setVisibility(View.VISIBLE);
            // The repeat interval text is only filled once the full series is present, since the
            // block is hidden before that.
            tvGameRepeatInfoRepeatInterval.setText(GameRepeatUtils.getRepeatIntervalText(this, repeat));

            final String weekdaysText = GameRepeatUtils.getWeekdaysText(repeat);
            tvGameRepeatInfoRepeatIntervalWeekDays.setText(weekdaysText);
            // The weekdays line is hidden when its text is empty, so a series without weekdays
            // leaves no blank row.
            tvGameRepeatInfoRepeatIntervalWeekDays.setVisibility(TextUtils.isEmpty(weekdaysText) ? View.GONE : View.VISIBLE);
        } else {
            llGameRepeatInfoInformation.setVisibility(View.GONE);
        }
    }

    private void updateActivityInfo() {
        if (hasFullRepeat) {
            tvGameRepeatInfoActivityName.setText(GameRepeatUtils.getActivityType(repeat));
            sdvGameRepeatInfoActivityLogo.setColorFilter(ContextCompat.getColor(this, R.color.chat_info_header_text_color));
            sdvGameRepeatInfoActivityLogo.setImageURI(GameRepeatUtils.getActivityLogo(repeat));
            llGameRepeatInfoActivity.setVisibility(View.VISIBLE);
        } else {
            // The name is cleared as well as hidden, so no text from an earlier series remains.
            tvGameRepeatInfoActivityName.setText("");
            llGameRepeatInfoActivity.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Серия мероприятий";
    }

}
