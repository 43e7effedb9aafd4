/*
 * Lets the user pick a place, or a new address point, and returns the choice to the caller as a
 * cache key in the activity result. The main container starts with a PlacesFragment list. Picking
 * a point on it swaps in a PlaceSearchAddressMapFragment, and back or the navigation icon swaps
 * the list back while that mode is on. Choices arrive through the listener callbacks or, from the
 * search and place-info screens, through onActivityResult. Those that pick a place or point end in
 * finishWithSelection. Two flags, kept across recreation, steer the panel header's visibility and
 * back handling, and panel events are forwarded to the fragments in the list and info containers.
 */
package ru.allazo.ui.place.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.google.android.gms.maps.model.LatLng;
import com.joanzapata.iconify.IconDrawable;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.allazo.model.AddressPoint;
import ru.allazo.model.BaseShortObject;
import ru.allazo.model.Game;
import ru.allazo.model.Place;
import ru.allazo.model.PlaceShort;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.UpdatablePanelPlaceInfoFragment;
import ru.allazo.ui.place.UpdatablePlaceFragment;
import ru.allazo.ui.place.fragments.PlaceInfoFragment;
import ru.allazo.ui.place.fragments.PlaceInfoHeaderFragment;
import ru.allazo.ui.place.fragments.PlaceSearchAddressMapFragment;
import ru.allazo.ui.place.fragments.PlacesFragment;
import ru.allazo.ui.place.fragments.PlacesPanelFragment;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.uikit.R;

public class PlacesSelectActivity extends BaseNavigationDrawerWithSlidingUpPanelActivity
                                  implements UpdatablePlaceFragment,
                                             PlaceInfoFragment.PlaceOnSelectListener,
                                             PlaceSearchAddressMapFragment.AddressPointOnSelectListener,
                                             PlaceSearchAddressMapFragment.PlaceOnShowListener,
                                             PlacesFragment.PlaceOnCreateListener,
                                             PlacesFragment.PlaceOnCreatePointClickListener,
                                             PlacesFragment.PlaceOnSearchClickListener,
                                             PlacesFragment.PlaceOnSelectListener,
                                             PlacesFragment.PlaceOnShowListener,
                                             PlacesPanelFragment.PlacesPanelOnSelectListener {
  @BindView(R.id.flPlacesSelectFooter)         FrameLayout flPlacesSelectFooter;
  @BindView(R.id.vwPlacesSelectFooterShadow)   View vwPlacesSelectFooterShadow;
  @BindView(R.id.containerPlacesSelectPanel)   FrameLayout containerPlacesSelectPanel;
  @BindView(R.id.containerPlacesSelectHeader)  FrameLayout containerPlacesSelectHeader;
  @BindView(R.id.nsvPlacesSelect)              NestedScrollView nsvPlacesSelect;
  @BindView(R.id.vwPlacesSelectMapLine)        View vwPlacesSelectMapLine;

  /**
   * Read from the EXTRA_PARAMS extra. A Create, Edit or Copy action in it makes
   * finishWithSelection write into the cached game instead of returning a bare place.
   */
  private HashSet<Enum> placeParams;
  /**
   * Cache key of the game being worked on; when it is null, clearToolbarAnimation returns null.
   */
  private String gameKey;
  private String placeFilterKey;
  /**
   * Set by showObjectDetails and cleared by hidePanel; while true, the panel header container
   * stays fully visible whatever the slide offset.
   */
  private boolean loadDataPanelFront;
  /**
   * True from onCreatePointClick until returnToPlaceList, the span in which the main container
   * holds the address map fragment.
   */
  private boolean creatingPlacePoint;
  private final String loadDataPanelFrontKey = "IS_LOAD_DATA_PANEL_FRONT";
  private final String creatingPlacePointKey = "IS_CREATING_PLACE_POINT";

  @Override
  protected String getAnalyticsScreenName() {
    return "Выбор площадки";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_places_select;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    // Unchecked cast: the extra must have been put as a HashSet, or this line throws.
    placeParams = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");
    gameKey = getIntent().getStringExtra("EXTRA_GAME_KEY");
    placeFilterKey = getIntent().getStringExtra("EXTRA_PLACE_FILTER_KEY");

    // On a fresh start the list fragment is added only if both params and filter key arrived.
    // After recreation the fragment manager restores the fragments, and only the two flags are
    // read back.
    if (savedInstanceState == null) {
      if (placeParams != null && placeFilterKey != null) {
        // Добавляем фрагмент списка площадок
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.container,
                                            PlacesFragment.newInstance(placeParams, placeFilterKey))
                                   .commit();
      }
    } else {
      loadDataPanelFront = savedInstanceState.getBoolean(loadDataPanelFrontKey);
      creatingPlacePoint = savedInstanceState.getBoolean(creatingPlacePointKey);
    }

    // Задаем размер заголовка в панели
    LinearLayout.LayoutParams layoutParamsPlacesHeader = (LinearLayout.LayoutParams) containerPlacesSelectHeader.getLayoutParams();
    int headerHeightMax = getResources().getDimensionPixelSize(R.dimen.place_search_address_map_activity_size);
    int headerHeightMin = getResources().getDimensionPixelSize(R.dimen.place_search_address_map_activity_size_2);
    // The header gets the difference of the two dimensions; for example 300 px and 120 px give a
    // 180 px header.
    layoutParamsPlacesHeader.height = headerHeightMax - headerHeightMin;

    // Выставляем обработчик события касания тачскрина для ScrollView
    nsvPlacesSelect.setOnTouchListener((v, event) -> {
      // Returning false leaves the scroll view to handle the touch as usual; only the finger lift
      // re-enables the panel.
      if (event.getAction() == MotionEvent.ACTION_UP) setPanelEnabled(true);
      return false;
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    animateToolbarIn();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Both flags are saved so that a recreated activity keeps the creation mode and header state
    // that onCreate reads back.
    outState.putBoolean(loadDataPanelFrontKey, loadDataPanelFront);
    outState.putBoolean(creatingPlacePointKey, creatingPlacePoint);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request codes 5004 and 5006 match the launches in onSearchClick, onPlaceShown and
    // onPlaceChosen.
    switch (requestCode) {
      case 2016:
        // On success the OK result is passed up and this screen closes too; any other result
        // leaves it open.
        if (resultCode == Activity.RESULT_OK) {
          setResult(Activity.RESULT_OK);
          finish();
        }
        break;
      // Площадка выбрана в поиске или на экране площадки
      case 5004:
      case 5006:
        // The chosen place is looked up in cache by the key the child screen returned.
        if (resultCode == Activity.RESULT_OK) {
          // The returned key must resolve to a Place in the cache for the cast to hold.
          Place placeResult = (Place) cache.loadModelObject(data.getStringExtra("EXTRA_PLACE_KEY"));
          finishWithSelection(placeResult, null);
        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Если создаем площадку
    if (creatingPlacePoint) returnToPlaceList();
    else super.onBackPressed();
  }

  @Override
  protected void onNavigationIconClick() {
    // Если панель скрыта и мы создаем площадку
    if (!isPanelExpanded2() && creatingPlacePoint) returnToPlaceList();
    else super.onNavigationIconClick();
  }

  @Override
  protected Drawable createBackIcon() {
    // Если панель скрыта и мы создаем площадку
    if (!isPanelExpanded2() && creatingPlacePoint) {
      return new IconDrawable(this, AllaZoIcons.icon_cross3)
          .colorRes(R.color.push_message_utils_color).sizeRes(R.dimen.toolbar_menu_icon_size);
    } else {
      return super.createBackIcon();
    }
  }

  @Override
  protected void onPanelStateChanged(SlidingUpPanelLayout.PanelState previousState,
                                     SlidingUpPanelLayout.PanelState newState) {
    // Each state change also tells the fragments in both containers onPanelShown, then hides the
    // map line while isPanelExpanded2 is true.
    applyCollapsedStyle();
    vwPlacesSelectMapLine.setVisibility(isPanelExpanded2() ? View.GONE : View.VISIBLE);
  }

  @Override
  protected void onPanelSlide(float slideOffset) {
    // Если данные панели загружены, то контейнер заголовка панели полностью видим
    if (loadDataPanelFront) {
      containerPlacesSelectPanel.setAlpha(1f);
      containerPlacesSelectPanel.setVisibility(View.VISIBLE);
    } else {
      // постепенно скрываем контейнер заголовка при сдвиге панели
      if (slideOffset <= 0.1) {
        containerPlacesSelectPanel.setAlpha((float) (1.0 - slideOffset / 0.1));
        containerPlacesSelectPanel.setVisibility(View.VISIBLE);
      } else {
        containerPlacesSelectPanel.setAlpha(0f);
        containerPlacesSelectPanel.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  protected void onUserCurrentChanged() {
    super.onUserCurrentChanged();
    // Both the list container and the info container are notified. Each cast requires the fragment
    // there to implement UpdatablePanelFragment, and an empty container is skipped.
    UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager()
        .findFragmentById(R.id.container);
    if (fragment != null) fragment.onPanelHidden();
    fragment = (UpdatablePanelFragment) getSupportFragmentManager()
        .findFragmentById(R.id.containerPlacesPanelInfo);
    if (fragment != null) fragment.onPanelHidden();
  }

  @Override
  protected void onPanelDragCollapsed() {
    super.onPanelDragCollapsed();
    // Same pair of containers as onUserCurrentChanged, but here they are asked to refresh once the
    // panel is dragged collapsed.
    UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager()
        .findFragmentById(R.id.container);
    if (fragment != null) fragment.onPanelRefresh();
    fragment = (UpdatablePanelFragment) getSupportFragmentManager()
        .findFragmentById(R.id.containerPlacesPanelInfo);
    if (fragment != null) fragment.onPanelRefresh();
  }

  @Override
  public void updatePlace(Place place) {
    PlaceInfoHeaderFragment headerFragment = (PlaceInfoHeaderFragment) getSupportFragmentManager()
        .findFragmentById(R.id.containerPlacesSelectHeader);
    if (headerFragment != null) headerFragment.updatePlace(place);
    setFooterVisible(true);
  }

  @Override
  public boolean isCurrentFragment(Fragment fragment) {
    // The order settles overlaps: an expanded panel makes the info fragment current even in
    // creation mode.
    if (isPanelExpanded2()) return fragment instanceof PlaceInfoFragment;
    else if (creatingPlacePoint) return fragment instanceof PlaceSearchAddressMapFragment;
    else return fragment instanceof PlacesFragment;
  }

  @Override
  public void showObjectDetails(@NonNull BaseShortObject object, @NonNull String anchor) {
    loadDataPanelFront = true;
    HashSet<Enum> params = creatingPlacePoint ? Sets.newHashSet(PlaceParams.Type.Select) : placeParams;
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.containerPlacesSelectPanel, PlacesPanelFragment.newInstance(params, (PlaceShort) object,
                                                                                  anchor))
        .commit();
    collapsePanel2();
  }

  @Override
  public void hidePanel() {
    loadDataPanelFront = false;
    animateToolbarIn();
  }

  @Override
  public void showPanelPage(@NonNull Integer anchor) {
    // A Place holding only the id is cached, so both panel fragments can be handed a key for it.
    Place placeShort = new Place();
    placeShort.setId(anchor);
    String placeShortKey = cache.saveModelObject(placeShort);

    PlaceInfoHeaderFragment headerFragment = (PlaceInfoHeaderFragment) getSupportFragmentManager()
        .findFragmentById(R.id.containerPlacesHeader);
    PlaceInfoFragment infoFragment = (PlaceInfoFragment) getSupportFragmentManager()
        .findFragmentById(R.id.containerPlacesPanelInfo);

    // Если фрагменты панели еще не созданы, то создаем их
    if (infoFragment == null || headerFragment == null) {
      // Both fragments are replaced together if either is missing, which keeps header and info on
      // the same key.
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.containerPlacesSelectHeader, PlaceInfoHeaderFragment.newInstance(placeShortKey, false))
          .replace(R.id.containerPlacesPanelInfo, PlaceInfoFragment.newInstance(placeShortKey,
                                                                                new HashSet<Enum>()))
          .commit();
    } else {
      // Если фрагменты уже созданы, то просто обновляем их
      headerFragment.isNoNetworkMessage(placeShortKey);
      infoFragment.isNoNetworkMessage(placeShortKey);
    }

    // The footer stays hidden while the place page shows, until updatePlace shows it again.
    setFooterVisible(false);
    animateToolbarIn();
  }

  @Override
  public void onAddressPointSelected(AddressPoint point) {
    finishWithSelection(null, point);
  }

  @Override
  public void onSearchClick() {
    PlaceFilter placeFilter = new PlaceFilter();

    // Если нажат поиск площадки, то запоминаем вид спорта, на который настроена игра
    Game game = clearToolbarAnimation();
    if (game != null) placeFilter.setSelectedActivity(game.getActivity());

    // Запускаем поиск площадки для выбора
    Intent intent = new Intent(this, PlaceSearchActivity.class);
    intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Select));
    intent.putExtra("EXTRA_PLACE_FILTER_KEY", cache.saveLocalObject(placeFilter));
    startActivityForResult(intent, 5004);
  }

  @Override
  public void onPlaceShown(Place place) {
    // The place is cached and its key passed to the place screen, exactly as in onPlaceChosen;
    // either pick comes back under request code 5006.
    String key = cache.saveModelObject(place);
    Intent intent = new Intent(this, PlaceInfoActivity.class);
    intent.putExtra("EXTRA_PLACE_KEY", key);
    intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Select));
    startActivityForResult(intent, 5006);
  }

  @Override
  public void onPlaceChosen(Place place) {
    String key = cache.saveModelObject(place);
    Intent intent = new Intent(this, PlaceInfoActivity.class);
    intent.putExtra("EXTRA_PLACE_KEY", key);
    intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Select));
    startActivityForResult(intent, 5006);
  }

  @Override
  public void onPlaceSelected2(Place place) {
    finishWithSelection(place, null);
  }

  @Override
  public void onCreatePointClick(float radius, LatLng latLng) {
    // The radius and a single-point boundary go into sessionData, where returnToPlaceList reads
    // them back to rebuild the list filter. The game's activity is read below, so this path needs
    // a cached game.
    creatingPlacePoint = true;
    // Настраиваем фильтр площадки. Радиус, координаты центра
    sessionData.setRadius(radius);
    List<LatLng> bounds = new ArrayList<>();
    bounds.add(latLng);
    sessionData.setBoundaryPoints(bounds);

    // Загружаем фрагмент создания площадки
    getSupportFragmentManager().beginTransaction()
                               .setCustomAnimations(android.R.animator.fade_in,
                                                    android.R.animator.fade_out)
                               .replace(R.id.container,
                                        PlaceSearchAddressMapFragment.newInstance(Sets.newHashSet(PlaceParams.Create.CreateAddressPoint),
                                                                                  cache.saveModelObject(clearToolbarAnimation().getActivity())))
                               .commit();
    // Panel fragments are told onPanelShown after the swap, the subtitle is cleared, and
    // updateHomeIcon runs once creatingPlacePoint is already true.
    applyCollapsedStyle();

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.setSubtitle("");
    updateHomeIcon();
  }

  @Override
  public void onPlaceCreated(Place place) {
    finishWithSelection(place, null);
  }

  @Override
  public void onPlaceSelected(Place place) {
    onPlaceSelected2(place);
  }

  @OnClick(R.id.fbSelectPlace)
  public void onPlacesSelectSelectPlaceClick(View view) {
    // Asks the info fragment to refresh; nothing happens if the info container is empty.
    UpdatablePanelPlaceInfoFragment fragment = (UpdatablePanelPlaceInfoFragment) getSupportFragmentManager()
        .findFragmentById(R.id.containerPlacesPanelInfo);
    if (fragment != null) fragment.refresh();
  }

  private void setFooterVisible(boolean visible) {
    // The footer and its shadow always change visibility together.
    flPlacesSelectFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
    vwPlacesSelectFooterShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void applyCollapsedStyle() {
    // Уведомляем фрагменты о показе панели
    UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager()
        .findFragmentById(R.id.container);
    if (fragment != null) fragment.onPanelShown();
    fragment = (UpdatablePanelFragment) getSupportFragmentManager()
        .findFragmentById(R.id.containerPlacesPanelInfo);
    if (fragment != null) fragment.onPanelShown();
  }

  private void animateToolbarIn() {
    // Показываем или скрываем заголовок нижней панели
    if (!isPanelExpanded2() || loadDataPanelFront) {
      containerPlacesSelectPanel.setAlpha(1f);
      containerPlacesSelectPanel.setVisibility(View.VISIBLE);
    } else {
      containerPlacesSelectPanel.setAlpha(0f);
      containerPlacesSelectPanel.setVisibility(View.INVISIBLE);
    }
    vwPlacesSelectMapLine.setVisibility(isPanelExpanded2() ? View.GONE : View.VISIBLE);
  }

  private void finishWithSelection(Place place, AddressPoint point) {
    // Each caller passes null for one of place and point. For Create, Edit or Copy, the cached
    // game is updated under the same gameKey and that key is returned. Otherwise the place is
    // cached anew and its key returned as EXTRA_PLACE_KEY.
    if (placeParams.contains(GameParams.Action.Create) || placeParams.contains(GameParams.Action.Edit) || placeParams.contains(GameParams.Action.Copy)) {
      Game game = clearToolbarAnimation();
      if (game != null) {
        game.setPlace(place);
        game.setPoint(point);
      }
      cache.putModelObject(gameKey, game);
      setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", gameKey));
      finish();
    } else {
      String key = cache.saveModelObject(place);
      setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_PLACE_KEY", key));
      finish();
    }
  }

  /**
   * Loads the game stored under gameKey, or null when no key was given.
   */
  @Nullable private Game clearToolbarAnimation() {
    if (gameKey == null) return null;
    else return (Game) cache.loadModelObject(gameKey);
  }

  private void returnToPlaceList() {
    // Creation mode ends first, so back and the home icon revert. The list filter is then rebuilt
    // from the session's create-game filter with the radius and boundary stored by
    // onCreatePointClick.
    creatingPlacePoint = false;
    PlaceFilter placeFilter = sessionData.getCreateGamePlaceFilter(this);
    placeFilter.setBoundsFromLatLng(sessionData.getBoundaryPoints());
    placeFilter.setRadius(sessionData.getRadius());

    // Загружаем фрагмент списка площадок
    getSupportFragmentManager().beginTransaction()
                               .setCustomAnimations(android.R.animator.fade_in,
                                                    android.R.animator.fade_out)
                               .replace(R.id.container,
                                        PlacesFragment.newInstance(placeParams, cache.saveLocalObject(placeFilter)))
                               .commit();
    applyCollapsedStyle();
    updateHomeIcon();
  }
}
