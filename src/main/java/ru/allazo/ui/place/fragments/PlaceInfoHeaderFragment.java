/*
 * Shows a place's photos as a swipeable header pager with a dot indicator, and turns a short tap
 * on the pager into a ClickHeaderImageEvent that carries the current page index. The place is read
 * from localCache by the key given to newInstance. The photo list is also kept in localCache under
 * its own key, so the same list comes back after recreation. refreshPhotos rebuilds that list from
 * the place and notifies the adapter, and each page is a PlaceInfoImageFragment that reloads the
 * place through the same cache key. updatePlace and isNoNetworkMessage swap the place but refresh
 * the pager only while the fragment is visible.
 */
package ru.allazo.ui.place.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import ru.allazo.R;
import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.model.Photo;
import ru.allazo.model.Place;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.place.PhotoOverlayView;
import ru.allazo.ui.place.PhotoUtils;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.UpdatablePlaceActivity;
import ru.allazo.ui.place.UpdatablePlaceFragment;
import ru.allazo.ui.widget.FloatPoint;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;

public class PlaceInfoHeaderFragment extends BaseFragment implements PhotoOverlayView.PhotoCurrentOnSetListener, UpdatablePlaceFragment, UpdatablePanelFragment {

  @BindView(R.id.rlPlaceInfoHeaderRoot)
  RelativeLayout rlPlaceInfoHeaderRoot;

  @BindView(R.id.ciPlaceInfoHeaderImage)
  CircleIndicator ciPlaceInfoHeaderImage;

  @BindView(R.id.vpPlaceInfoHeaderImage)
  ViewPager vpPlaceInfoHeaderImage;

  private UpdatablePlaceActivity placeActivity;
  private PlaceInfoImagePagerAdapter pagerAdapter;

  /**
   * Bundle keys for the saved-state values; the photo list itself stays in localCache and only its
   * key goes into the bundle.
   */
  private final String hasFullPlaceKey = "HAS_FULL_PLACE";
  private final String photosKey = "PHOTOS_KEY";
  /**
   * Set true when updatePlace delivers a place and false by isNoNetworkMessage; carried across
   * recreation in the saved state.
   */
  private boolean hasFullPlace;
  private String placeKeyValue;
  private Place place;
  /**
   * Shared with the adapter, whose page count is photos.size(); refreshPhotos clears and refills
   * this same list instead of replacing it.
   */
  private List<Photo> photos;
  private boolean fitsSystemWindows;
  /**
   * Position of the last ACTION_DOWN on the pager; null when no tap is pending.
   */
  private FloatPoint touchStartPoint;
  /**
   * Cache key returned by saveList and restored from saved state, so the fragment keeps using one
   * cached list across recreation.
   */
  private String photosKeyValue;

  /**
   * onCreate loads the place from localCache by placeKey and, on a fresh start, calls a method on
   * it, so the place must already be cached under that key.
   */
  public static PlaceInfoHeaderFragment newInstance(@NonNull String placeKey, boolean fitsSystemWindows) {
    PlaceInfoHeaderFragment placeInfoHeaderFragment = new PlaceInfoHeaderFragment();
    Bundle bundle = new Bundle();
    bundle.putString("EXTRA_PLACE_KEY", placeKey);
    bundle.putBoolean("EXTRA_FITS_SYSTEM_WINDOWS", fitsSystemWindows);
    placeInfoHeaderFragment.setArguments(bundle);
    return placeInfoHeaderFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    placeKeyValue = getArguments().getString("EXTRA_PLACE_KEY");
    place = ((Place) localCache.loadModelObject(placeKeyValue));
    fitsSystemWindows = getArguments().getBoolean("EXTRA_FITS_SYSTEM_WINDOWS");
    // On restore the list comes back from the cache under the saved key. On a fresh start a new
    // list is registered in the cache and seeded with the single place photo, if there is one.
    if (savedInstanceState != null) {
      hasFullPlace = savedInstanceState.getBoolean(hasFullPlaceKey);
      photosKeyValue = savedInstanceState.getString(photosKey);
      photos = localCache.loadList(photosKeyValue);
    }
    else {
      photos = new ArrayList<>();
      photosKeyValue = localCache.saveList(photos);
      if (place.getPlace_photo() != null) {
        photos.add(place.getPlace_photo());
      }
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(hasFullPlaceKey, hasFullPlace);
    // The list is written back under its existing key before that key is saved, so loadList in
    // onCreate finds it.
    localCache.putList(photosKeyValue, photos);
    outState.putString(photosKey, photosKeyValue);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_place_info_header, null);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This only switches the flag on; when the argument is false the layout's own value stays.
    if (fitsSystemWindows) {
      rlPlaceInfoHeaderRoot.setFitsSystemWindows(true);
    }

    pagerAdapter = new PlaceInfoImagePagerAdapter(getChildFragmentManager());
    vpPlaceInfoHeaderImage.setAdapter(pagerAdapter);

    vpPlaceInfoHeaderImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // placeActivity is null when the host activity does not implement UpdatablePlaceActivity,
        // and then scroll changes are ignored.
        if (placeActivity != null) {
          // The progress indicator shows only while the pager is idle and is hidden while the user
          // drags or the page settles.
          boolean visible = (state == ViewPager.SCROLL_STATE_IDLE);
          placeActivity.setProgressVisible(visible);
        }
      }
    });
    ciPlaceInfoHeaderImage.setViewPager(vpPlaceInfoHeaderImage);
    // The indicator observes the adapter, so its dot count follows each notifyDataSetChanged from
    // refreshPhotos.
    pagerAdapter.registerDataSetObserver(ciPlaceInfoHeaderImage.getDataSetObserver());
    // A touch that ends close to where it started counts as a click on the header image
    vpPlaceInfoHeaderImage.setOnTouchListener((v, event) -> {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        touchStartPoint = new FloatPoint(event.getX(), event.getY());
      }
      else if (event.getAction() == MotionEvent.ACTION_UP && touchStartPoint !=null) {
        float deltaX = Math.abs(touchStartPoint.getX() - event.getX());
        float deltaY = Math.abs(touchStartPoint.getY() - event.getY());
        // For example, with a sensitivity of 10 px, a finger that moves 4 px across and 12 px down
        // has deltaY 12, which is not below 10, so no click is posted.
        float sensitivity = getResources().getDimensionPixelSize(R.dimen.clickStandardSensitivity);
        if (deltaX < sensitivity && deltaY < sensitivity) {
          eventBus.post(new ClickHeaderImageEvent(vpPlaceInfoHeaderImage.getCurrentItem()));
        }
        // Cleared after every up event, so the next tap needs a fresh ACTION_DOWN.
        touchStartPoint = null;
      }
      else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
          || (event.getAction() == MotionEvent.ACTION_MOVE &&
          (Math.round(event.getX()) <= vpPlaceInfoHeaderImage.getLeft()
              || Math.round(event.getX()) >= vpPlaceInfoHeaderImage.getRight()
              || Math.round(event.getY()) <= vpPlaceInfoHeaderImage.getTop()
              || Math.round(event.getY()) >= vpPlaceInfoHeaderImage.getBottom()))) {
        // An up event with no recorded start, a cancel, or a move that reaches any edge of the
        // pager bounds drops the pending tap.
        touchStartPoint = null;
      }
      // Returning false leaves the event to the ViewPager, so swiping still works alongside tap
      // detection.
      return false;
    });
    // This first fill runs after the adapter and indicator exist, because refreshPhotos uses both.
    refreshPhotos();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (getActivity() instanceof UpdatablePlaceActivity) {
      placeActivity = (UpdatablePlaceActivity) getActivity();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Eviction runs only when the activity is finishing. A rotation therefore keeps the full-size
    // images in Fresco's memory cache. Photos with an empty full URL are skipped.
    if (getActivity() != null && getActivity().isFinishing()) {
      ImagePipeline imagePipeline = Fresco.getImagePipeline();
      for (Photo p : photos) {
        if (!TextUtils.isEmpty(p.getFull())) {
          imagePipeline.evictFromMemoryCache(Uri.parse(p.getFull()));
        }
      }
    }
  }

  @Override
  public void onCurrentPhotoSet(int photoPosition) {
    // Keeps the pager on the same photo that the overlay view reports as current.
    vpPlaceInfoHeaderImage.setCurrentItem(photoPosition);
  }

  @Override
  public void updatePlace(Place place) {
    this.place = place;
    hasFullPlace = true;
    if (isVisible()) {
      refreshPhotos();
    }
  }

  /**
   * Switches the fragment to another cached place. The key is also written into the arguments so a
   * recreated fragment loads this place in onCreate, and hasFullPlace goes back to false.
   */
  public void isNoNetworkMessage(String placeKey) {
    clearJobIds();
    getArguments().putString("EXTRA_PLACE_KEY", placeKey);
    placeKeyValue = placeKey;
    this.place = (Place) localCache.loadModelObject(placeKey);
    hasFullPlace = false;
    if (isVisible()) {
      refreshPhotos();
    }
  }

  private void refreshPhotos() {
    photos.clear();
    // The full photo list is preferred. Otherwise the single place photo is used, and with neither
    // the list stays empty and the pager has no pages. This needs a non-null place and bound
    // views.
    if (PlaceUtils.hasPhotos(place)) {
      photos.addAll(place.getPhotos());
    }
    else if (place.getPlace_photo() != null) {
      photos.add(place.getPlace_photo());
    }
    // The dots show only for two or more photos; one photo gives a single page and a hidden
    // indicator.
    ciPlaceInfoHeaderImage.setVisibility(photos.size() > 1 ? View.VISIBLE : View.GONE);
    pagerAdapter.notifyDataSetChanged();
  }

  private class PlaceInfoImagePagerAdapter extends FragmentStatePagerAdapter {

    PlaceInfoImagePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return photos.size();
    }

    @Override
    public Fragment getItem(int position) {
      // The current place is stored again under placeKeyValue before each page is built, so the
      // new page's onCreate loads this place and not an older cached one.
      localCache.putModelObject(placeKeyValue, place);
      return PlaceInfoImageFragment.newInstance(placeKeyValue, PhotoUtils.getFullUrl(photos.get(position)));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
      // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
      // replaced photo list is shown even at unchanged positions.
      return POSITION_NONE;
    }
  }

  @Override
  public void onPanelShown() {

  }

  @Override
  public void onPanelHidden() {

  }

  @Override
  public void onPanelRefresh() {

  }

  @Override
  public String getTitle() {
    return null;
  }
}
