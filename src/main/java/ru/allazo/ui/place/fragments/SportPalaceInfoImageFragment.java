/*
 * Shows one sport palace image from a URL passed in the arguments, or a placeholder background and
 * icon when there is no URL. Once the activity is created, loadImage hides the overlays and then
 * either sets the placeholder or starts a Fresco load with a progress bar. The load's callbacks
 * show the top gradient once a real image is set. loadingUrl marks a load still in flight, so
 * repeated loadImage calls for the same URL do not restart it while the view has a controller.
 */
package ru.allazo.ui.place.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.widget.ImageLoadProgressBar;

public class SportPalaceInfoImageFragment extends BaseFragment {

    @BindView(R.id.sdvSportPalaceInfoImage)
    SimpleDraweeView sdvSportPalaceInfoImage;

    @BindView(R.id.ivSportPalaceInfoGradientTop)
    ImageView ivSportPalaceInfoGradientTop;

    @BindView(R.id.itvSportPalaceInfoIcon)
    IconTextView itvSportPalaceInfoIcon;

    /**
     * URL from the arguments; a null or empty value selects the placeholder.
     */
    private String imageUrl;
    /**
     * URL of the load in progress; the final-image and failure callbacks clear it.
     */
    private String loadingUrl;

    public static SportPalaceInfoImageFragment newInstance(String imageUrl) {
        SportPalaceInfoImageFragment fragment = new SportPalaceInfoImageFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_IMAGE_URL", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments().getString("EXTRA_IMAGE_URL");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sport_palace_info_image, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are bound by this point, so the image can be loaded.
        loadImage();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @SuppressLint("SetTextI18n")
    protected void loadImage() {
        // Iconify markup naming the icon plus a color and a size resource. The icon stays hidden
        // unless the placeholder branch shows it.
        itvSportPalaceInfoIcon.setText("{icon-my-playing-field @color/" +
                "colorTextPrimary @dimen/xXXlarge_icon_size}");
        // Both overlays start hidden, and only the branch taken below shows one.
        itvSportPalaceInfoIcon.setVisibility(View.GONE);
        ivSportPalaceInfoGradientTop.setVisibility(View.GONE);
        if (TextUtils.isEmpty(imageUrl)) {
            sdvSportPalaceInfoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sdvSportPalaceInfoImage.setImageResource(R.drawable.bg_facility);
            itvSportPalaceInfoIcon.setVisibility(View.VISIBLE);
        } else if (!imageUrl.equals(loadingUrl) || sdvSportPalaceInfoImage.getController() == null) {
            loadingUrl = imageUrl;
            sdvSportPalaceInfoImage.getHierarchy()
                    .setProgressBarImage(new ImageLoadProgressBar(getActivity()));
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new BaseControllerListener() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            // The gradient stays hidden while a load is pending.
                            ivSportPalaceInfoGradientTop.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable Object imageInfo,
                                                    @Nullable Animatable animatable) {
                            handleFinalImage(id, (ImageInfo) imageInfo, animatable);
                        }

                        public void handleFinalImage(String id, @Nullable ImageInfo imageInfo,
                                                     @Nullable Animatable animatable) {
                            // The gradient appears only over a real image, that is, when Fresco
                            // reports image info.
                            if (imageInfo != null) {
                                ivSportPalaceInfoGradientTop.setVisibility(View.VISIBLE);
                            }
                            // Clearing the marker ends the in-flight state, so the next loadImage
                            // call for the same URL loads again.
                            loadingUrl = null;
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // A failed load also clears the marker, so a later call can retry.
                            loadingUrl = null;
                        }
                    })
                    .setUri(imageUrl)
                    .build();
            sdvSportPalaceInfoImage.setController(controller);
        }
    }
}
