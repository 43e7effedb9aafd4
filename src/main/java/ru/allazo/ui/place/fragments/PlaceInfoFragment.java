/*
 * Shows one place's details in a single-page tabbed pager, with a photo viewer and an options
 * menu. onCreate reads the key and params from the arguments and loads the place from localCache.
 * onStart registers on the event bus and starts GetPlaceJob in job slot 1. Each PlaceResponse
 * whose job id matches slot 1 or slot 2 replaces the place, sets hasFullPlace, refreshes the
 * action bar and the not-active banner, and passes the place to the pager adapter. hasFullPlace
 * gates the menu and the photo viewer, and showPhotoPosition is saved so a recreated fragment can
 * reopen the viewer.
 */
package ru.allazo.ui.place.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.joanzapata.iconify.IconDrawable;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.model.ComplaintCause;
import ru.allazo.model.Place;
import ru.allazo.model.response.PlaceResponse;
import ru.allazo.network.jobs.GetPlaceJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.UpdatableCompleteFragment;
import ru.allazo.ui.complaint.activities.ComplaintActivity;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.place.PhotoOverlayView;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.UpdatablePanelPlaceInfoFragment;
import ru.allazo.ui.place.UpdatablePlaceFragment;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelScrollableViewFragment;

public class PlaceInfoFragment extends BaseFragment implements UpdatablePanelPlaceInfoFragment, ProgressLayout.TryAgainClickListener, UpdatablePanelFragment {

  @BindView(R.id.vpPlaceInfo)
  ViewPager vpPlaceInfo;
  @BindView(R.id.pstsPlaceInfo)
  CustomPagerSlidingTabStrip pstsPlaceInfo;
  @BindView(R.id.plPlaceInfo)
  ProgressLayout plPlaceInfo;
  @BindView(R.id.tvPlaceInfoNotActive)
  TextView tvPlaceInfoNotActive;

  /**
   * A new overlay is created on each showPhotoViewer call, and the image-change listener writes
   * its counter into it, so this must be set before the viewer shows.
   */
  PhotoOverlayView photoOverlay;

  @Nullable
  private PlaceOnSelectListener placeSelectListener;
  @Nullable
  private UpdatableCompleteFragment completeFragment;
  @Nullable
  private UpdatablePanelActivity panelActivity;
  private PlaceInfoPagerAdapter pagerAdapter;
  private String placeKey;
  private Place place;
  /**
   * Stays false until a PlaceResponse with data arrives; until then place is only the cached
   * object. It is saved with instance state.
   */
  private boolean hasFullPlace;
  private HashSet<Enum> params;
  /**
   * Set to -1 while no viewer is open, otherwise the index of the photo being shown;
   * onActivityCreated uses it to reopen the viewer.
   */
  private int showPhotoPosition;
  private final String hasFullPlaceKey = "HAS_FULL_PLACE";
  private final String showPhotoPositionKey = "SHOW_PHOTO_POSITION";

  // menu
  private final int wallMenuId = 0x0001;
  private final int routeMenuId = 0x0002;
  private final int copyMenuId = 0x0003;
  private final int complaintMenuId = 0x0004;
  private final int infoTabPosition = 0x0001;
  private final int photosTabPosition = 0x0002;

  /**
   * Only the key goes into the arguments, not the place, so an object must be stored in localCache
   * under placeKey before onCreate, because onStart reads place.getId().
   */
  public static PlaceInfoFragment newInstance(@NonNull String placeKey, @NonNull HashSet<Enum> params) {
    PlaceInfoFragment fragment = new PlaceInfoFragment();
    Bundle bundle = new Bundle();
    bundle.putString("EXTRA_PLACE_KEY", placeKey);
    bundle.putSerializable("EXTRA_PARAMS", params);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Unchecked cast; the arguments must hold the HashSet written by newInstance.
    params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
    placeKey = getArguments().getString("EXTRA_PLACE_KEY");
    place = (Place) localCache.loadModelObject(placeKey);
    if (savedInstanceState != null) {
      hasFullPlace = savedInstanceState.getBoolean(hasFullPlaceKey);
      showPhotoPosition = savedInstanceState.getInt(showPhotoPositionKey);
    } else {
      hasFullPlace = false;
      showPhotoPosition = -1;
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writes the place back under the same key, so after recreation onCreate loads the latest
    // place, including a full one from a response.
    localCache.putModelObject(placeKey, place);
    outState.putBoolean(hasFullPlaceKey, hasFullPlace);
    outState.putInt(showPhotoPositionKey, showPhotoPosition);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated with no parent; ButterKnife then fills the four bound fields.
    View view = inflater.inflate(R.layout.fragment_place_info, null);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The adapter keeps its own place reference, so every response must also call setPlace on it.
    pagerAdapter = new PlaceInfoPagerAdapter(getChildFragmentManager(), place);

    vpPlaceInfo.setAdapter(pagerAdapter);
    vpPlaceInfo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Keeps the tab strip's highlighted tab in step with swipes.
        pstsPlaceInfo.setUpTabStrip(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    pstsPlaceInfo.setViewPager(vpPlaceInfo);

    // Try-again is tied to job slot 1, the slot of the initial load and of onTryAgainClick.
    plPlaceInfo.setTryAgainClickListener(1, this);
    // Sets the title from the cached place; the not-active banner waits for hasFullPlace.
    updateViews();

    // Reopens the viewer at the photo that was open before recreation.
    if (showPhotoPosition != -1) {
      showPhotoViewer(showPhotoPosition);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Each of the three activity roles is optional; a field stays null when the activity lacks it,
    // and every use checks for null.
    if (getActivity() instanceof UpdatableCompleteFragment) {
      completeFragment = (UpdatableCompleteFragment) getActivity();
    }

    if (getActivity() instanceof UpdatablePanelActivity) {
      panelActivity = (UpdatablePanelActivity) getActivity();
    }

    if (getActivity() instanceof PlaceOnSelectListener) {
      placeSelectListener = (PlaceOnSelectListener) getActivity();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Job-1 layout state is restored before registering, because the sticky PlaceResponse
    // subscription can deliver the last response as soon as register runs.
    showJobState(plPlaceInfo, 1);

    eventBus.register(this);

    runOnFirstLoad(() -> {
      startJob(1, new GetPlaceJob(place.getId()));
      plPlaceInfo.showProgress(true);
    });
  }

  @Override
  public void onStop() {
    // Unregisters before super, pairing with the register in onStart.
    eventBus.unregister(this);
    super.onStop();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // In a panel activity only the current fragment builds the menu; other fragments leave it
    // untouched.
    if (panelActivity != null && !panelActivity.isCurrentFragment(this)) return;

    menu.clear();
    // The menu appears only for a fully loaded, active place whose user request status is absent
    // or APPROVED; for example, any other status value gives an empty menu.
    if (hasFullPlace && !place.isNot_active() && getActivity() != null && (!PlaceUtils.hasUserRequestStatus(place) || place.getUser_request_status().equals(Place.UserRequestStatus.APPROVED.getValue()))) {
      SubMenu subMenu;
      subMenu = menu.addSubMenu(Menu.NONE, wallMenuId, Menu.NONE, R.string.text_place_wall).setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall).colorRes(R.color.orange_main).sizeRes(R.dimen.icon_size_normal));

      // The submenu's own item was added last, so the last index targets it.
      menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

      subMenu.add(Menu.NONE, routeMenuId, 1, R.string.text_menu_route);
      subMenu.add(Menu.NONE, copyMenuId, 2, R.string.text_menu_copy);
      subMenu.add(Menu.NONE, complaintMenuId, 3, R.string.text_menu_complaint);
    }
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (panelActivity != null && !panelActivity.isCurrentFragment(this))
      return super.onOptionsItemSelected(item);

    Intent intent;
    switch (item.getItemId()) {
      case routeMenuId:
        // Route opens a map intent from the place's geo URI, copy puts the address on the
        // clipboard, and complaint opens ComplaintActivity with the type and place id.
        String geoUri = PlaceUtils.getGeoUri(getActivity(), this.place);
        startActivity(Utils.createMapIntent(getActivity(), geoUri));
        return true;
      case copyMenuId:
        String text = PlaceUtils.getAddress(this.place);
        MyTextUtils.copyToClipboard(getActivity(), text);
        MyToast.show(getActivity(), R.string.text_place_check_clipboard);
        return true;
      case complaintMenuId:
        intent = new Intent(getActivity(), ComplaintActivity.class);
        intent.putExtra("EXTRA_TYPE", ComplaintCause.Type.place);
        intent.putExtra("EXTRA_OBJECT_ID", place.getId());
        startActivity(intent);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected int getContainerId() {
    // While the panel is expanded, child content goes into the place container; otherwise the base
    // container is used.
    if (getActivity() instanceof UpdatablePanelActivity && !((UpdatablePanelActivity) getActivity()).isPanelCollapsed())
      return R.id.flFragmentPlaceContainer;
    else
      return super.getContainerId();
  }

  @Override
  public void onTryAgainClick() {
    // Restarts the slot-1 load. showProgress is posted to the layout's queue rather than called
    // directly.
    startJob(1, new GetPlaceJob(place.getId()));
    plPlaceInfo.post(() -> plPlaceInfo.showProgress(true));
  }

  @Override
  public void onPanelShown() {
    // Invalidating makes onPrepareOptionsMenu run again now that this fragment is current, so the
    // menu and title are rebuilt for it.
    getActivity().invalidateOptionsMenu();
    updateActionBar();
  }

  @Override
  public void onPanelHidden() {

  }

  @Override
  public void onPanelRefresh() {

  }

  /**
   * Switches the fragment to another cached place. The arguments are updated so a recreated
   * fragment uses the new key, hasFullPlace is reset, and slot 1 reloads. Progress shows only if
   * the fragment is visible.
   */
  public void isNoNetworkMessage(String placeKey) {
    clearJobIds();
    getArguments().putString("EXTRA_PLACE_KEY", placeKey);
    this.placeKey = placeKey;
    place = (Place) localCache.loadModelObject(placeKey);
    hasFullPlace = false;
    startJob(1, new GetPlaceJob(place.getId()));

    if (isVisible()) {
      plPlaceInfo.post(() -> {
        plPlaceInfo.showProgress(true);
      });
    }
  }

  @Override
  public void refresh() {
    // если активность реализует интерфейс PlaceOnSelectListener, то уведомляем об изменении Place
    if (placeSelectListener != null)
      placeSelectListener.onPlaceSelected(place);
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(PlaceResponse response) {
    // Runs for every PlaceResponse, including ones for other jobs.
    if (completeFragment != null)
      completeFragment.onUpdateCompleted();
    // Slot 1 is the main load and reports results through the progress layout. Slot 2 is the
    // refresh started by UpdateEvent: its errors are handled separately, and on success it also
    // clears the slot-1 layout state.
    if (getJobId(1) == response.getJobId()) {
      handleResponseForLayout(response, plPlaceInfo, 1);
      if (response.hasResponseData()) {
        hasFullPlace = true;
        place = response.result.place;
        updateViews();
        // notifyDataSetChanged calls getItemPosition for each existing page, and that is where the
        // new place reaches the pages.
        pagerAdapter.setPlace(place);
        pagerAdapter.notifyDataSetChanged();
      }
    } else if (getJobId(2) == response.getJobId()) {
      handleResponseWithError(response, 2);
      if (response.hasResponseData()) {
        clearJobState(plPlaceInfo, 1);
        hasFullPlace = true;
        place = response.result.place;
        updateViews();
        pagerAdapter.setPlace(place);
        pagerAdapter.notifyDataSetChanged();
      }

    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(UpdateEvent updateEvent) {
    startJob(2, new GetPlaceJob(place.getId()));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ClickHeaderImageEvent event) {
    // Photos open only once the full place is loaded.
    if (hasFullPlace)
      showPhotoViewer(event.getImageIndex());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(NetworkConnectEvent event) {
    plPlaceInfo.onNetworkConnected();
  }

  private void updateActionBar() {
    if (panelActivity != null && !panelActivity.isCurrentFragment(this))
      return;
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      final String title = PlaceUtils.getPlaceName(this.place);

      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayShowCustomEnabled(false);
      // An empty or null name is shown as a single space.
      actionBar.setTitle(TextUtils.isEmpty(title) ? " " : title);
      actionBar.setSubtitle("");
    }
  }

  private void updateNotActiveView() {
    if (hasFullPlace) {
      // The banner and the activity's updatePlace are refreshed only after the full place is
      // known.
      tvPlaceInfoNotActive.setVisibility(place.isNot_active() ? View.VISIBLE : View.GONE);
      if (getActivity() instanceof UpdatablePlaceFragment)
        ((UpdatablePlaceFragment) getActivity()).updatePlace(place);
    }
  }

  private void showPhotoViewer(int imageIndex) {
    // Out-of-range indexes are ignored and showPhotoPosition stays unchanged; for example, with 3
    // photos only 0, 1 and 2 open the viewer.
    if (PlaceUtils.hasPhotos(place) && imageIndex >= 0 && imageIndex < place.getPhotos().size()) {
      showPhotoPosition = imageIndex;
      photoOverlay = new PhotoOverlayView(getActivity());
      photoOverlay.setTitle(PlaceUtils.getPlaceName(place));

      ImageViewer viewer = new ImageViewer.Builder<>(getActivity(), PlaceUtils.getFullPhotoUrls(place))
          .setStartPosition(showPhotoPosition)
          .hideStatusBar(false)
          .setImageChangeListener(createImageChangeListener())
          .setOnDismissListener(createDismissListener())
          .setOverlayView(photoOverlay)
          .setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder.newInstance(getResources())
              .setProgressBarImage(new ImageLoadProgressBar(getActivity())))
          .show();
      // The overlay's navigation click closes the viewer.
      photoOverlay.setNavigationOnClickListener(() -> viewer.onDismiss());
    }
  }

  private ImageViewer.OnImageChangeListener createImageChangeListener() {
    return imageIndex -> {
      showPhotoPosition = imageIndex;
      // Runs on every page change, updating the overlay counter and telling the activity when it
      // implements the listener.
      photoOverlay.setCounter(PlaceUtils.getPhotoPositionText(getActivity(), place, showPhotoPosition));

      if (getActivity() instanceof PhotoOverlayView.PhotoCurrentOnSetListener)
        ((PhotoOverlayView.PhotoCurrentOnSetListener) getActivity()).onCurrentPhotoSet(showPhotoPosition);
    };
  }

  private ImageViewer.OnDismissListener createDismissListener() {
    // Resets to -1 so a later recreation does not reopen a viewer the user closed.
    return () -> showPhotoPosition = -1;
  }

  private void updateViews() {
    updateActionBar();
    updateNotActiveView();
  }

  /**
   * Pager adapter with a single details page; it holds the place that is pushed into existing
   * pages when the data set changes.
   */
  class PlaceInfoPagerAdapter extends FragmentStatePagerAdapter {
    private Place place;

    PlaceInfoPagerAdapter(FragmentManager fm, Place place) {
      super(fm);
      this.place = place;
    }

    public void setPlace(Place place) {
      this.place = place;
    }

    @Override
    public int getCount() {
      // Exactly one page, so getPageTitle and getItem only handle position 0.
      return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return getString(R.string.text_place_details);
        default:
          return "";
      }
    }

    @Override
    public Fragment getItem(int position) {
      // The page receives only placeKey and params, so the current place is stored in localCache
      // under that key first.
      localCache.putModelObject(placeKey, place);
      switch (position) {
        case 0:
          return PlaceInfoInformationFragment.newInstance(placeKey, params);
        default:
          return null;
      }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
      // Pushes the new place into existing pages. The inherited result is POSITION_UNCHANGED, so
      // pages are updated in place rather than recreated.
      if (object instanceof UpdatablePlaceFragment) {
        ((UpdatablePlaceFragment) object).updatePlace(place);
      }
      return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      // Gives the sliding panel the current page's scrollable view, so panel drags and page
      // scrolling work together.
      if (panelActivity != null && object instanceof UpdatablePanelScrollableViewFragment) {
        View scrollView = ((UpdatablePanelScrollableViewFragment) object).getScrollableView();
        panelActivity.setPanelScrollableView(scrollView);
      }
      super.setPrimaryItem(container, position, object);
    }
  }

  /**
   * Activities implementing this get the current place on each refresh().
   */
  public interface PlaceOnSelectListener {
    void onPlaceSelected(Place place);
  }
}
