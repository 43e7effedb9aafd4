/*
 * Shows one photo of the place header. The image is loaded through a Fresco controller with a
 * progress bar, and a top gradient appears once a final image arrives. An empty URL gets a
 * placeholder image and an icon instead. The place is read from localCache by key and put back
 * when state is saved.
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
import ru.allazo.model.Place;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.widget.ImageLoadProgressBar;

public class PlaceInfoImageFragment extends BaseFragment {

  @BindView(R.id.sdvPlaceInfoImage)
  SimpleDraweeView sdvPlaceInfoImage;

  @BindView(R.id.ivPlaceInfoGradientTop)
  ImageView ivPlaceInfoGradientTop;

  @BindView(R.id.itvPlaceInfoIcon)
  IconTextView itvPlaceInfoIcon;

  private String placeKey;
  private Place place;
  private String imageUrl;
  /**
   * URL of the request in flight, used to avoid starting the same load twice; it is reset on a
   * final image or a failure so a later updateImage can load again.
   */
  private String loadedImageUrl;

  public static PlaceInfoImageFragment newInstance(@NonNull String placeKey, String photo) {
    PlaceInfoImageFragment fragment = new PlaceInfoImageFragment();
    Bundle bundle = new Bundle();
    bundle.putString("EXTRA_PLACE_KEY", placeKey);
    bundle.putString("EXTRA_IMAGE_URL", photo);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    placeKey = getArguments().getString("EXTRA_PLACE_KEY");
    place = ((Place) localCache.loadModelObject(placeKey));
    imageUrl = getArguments().getString("EXTRA_IMAGE_URL");
    imageUrl = getArguments().getString("EXTRA_IMAGE_URL");
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_place_info_image, null);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    updateImage();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // The place is put back under its key so that onCreate of a recreated fragment can load it
    // from the cache.
    localCache.putModelObject(placeKey, place);
  }

  @Override
  public String getTitle() {
    return null;
  }

  @SuppressLint("SetTextI18n")
  private void updateImage() {
    // Iconify markup that sets the icon glyph, colour and size from resources; the icon stays
    // hidden except in the placeholder case.
    itvPlaceInfoIcon.setText("{icon-my-playing-field @color/colorTextPrimary @dimen/" +
        "xXXlarge_icon_size}");
    // Icon and gradient start hidden on every call; the gradient comes back only when
    // handleFinalImage receives image info.
    itvPlaceInfoIcon.setVisibility(View.GONE);
    ivPlaceInfoGradientTop.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(imageUrl)) {
      // A request for the same URL that is still pending is not started again.
      if (!imageUrl.equals(loadedImageUrl)) {
        loadedImageUrl = imageUrl;
        sdvPlaceInfoImage.getHierarchy().setProgressBarImage(new ImageLoadProgressBar(getActivity()));
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
            .setControllerListener(new BaseControllerListener() {
              @Override
              public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable
                  Animatable animatable) {
                handleFinalImage(id, (ImageInfo) imageInfo, animatable);
              }

              @Override
              public void onSubmit(String id, Object callerContext) {
                // The gradient is hidden again whenever a new request is submitted.
                ivPlaceInfoGradientTop.setVisibility(View.GONE);
              }

              public void handleFinalImage(String id, @Nullable ImageInfo pImageInfo, @Nullable
                  Animatable pAnimatable) {
                // A final image without ImageInfo leaves the gradient hidden.
                if (pImageInfo != null) {
                  ivPlaceInfoGradientTop.setVisibility(View.VISIBLE);
                }
                loadedImageUrl = null;
              }

              @Override
              public void onFailure(String id, Throwable throwable) {
                loadedImageUrl = null;
              }
            })
            .setUri(imageUrl)
            .build();
        sdvPlaceInfoImage.setController(draweeController);
      }
    }
    else {
      // An empty or null URL shows the cropped placeholder drawable with the icon over it.
      sdvPlaceInfoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      sdvPlaceInfoImage.setImageResource(R.drawable.header_photo_placeholder);
      itvPlaceInfoIcon.setVisibility(View.VISIBLE);
    }
  }
}
