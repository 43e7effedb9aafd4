/*
 * Runs the list-of-places screen, with the same sliding-panel setup as the address-map screen: a
 * list fragment in the main container, a preview panel, and a detail header and body for a chosen
 * id. The place field holds the place last delivered to updatePlace. It is cleared when a new id
 * is opened and decides whether the create button appears. That button creates a Game tied to the
 * place and opens GameCreateActivity. Showing, selecting or creating a place opens
 * PlaceInfoActivity in Show mode, and search opens PlaceSearchActivity. Objects move between
 * screens only as cache keys.
 */
package ru.allazo.ui.place.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashSet;

import ru.allazo.model.BaseShortObject;
import ru.allazo.model.Game;
import ru.allazo.model.Place;
import ru.allazo.model.PlaceShort;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.activities.GameCreateActivity;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.UpdatablePlaceFragment;
import ru.allazo.ui.place.fragments.PlaceInfoFragment;
import ru.allazo.ui.place.fragments.PlaceInfoHeaderFragment;
import ru.allazo.ui.place.fragments.PlacesFragment;
import ru.allazo.ui.place.fragments.PlacesPanelFragment;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.uikit.R;

/**
 * Besides the panel callbacks, this class receives create, search, select and show events from
 * PlacesFragment.
 */
public class PlacesActivity extends BaseNavigationDrawerWithSlidingUpPanelActivity implements UpdatablePlaceFragment, PlacesFragment.PlaceOnCreateListener, PlacesFragment.PlaceOnSearchClickListener, PlacesFragment.PlaceOnSelectListener, PlacesFragment.PlaceOnShowListener {
    /**
     * Bundle key used to save and restore isLoadDataPanelFront.
     */
    private final String panelFrontKey = "IS_LOAD_DATA_PANEL_FRONT";

    @BindView(R.id.container_places_header)
    FrameLayout containerPlacesHeader;
    @BindView(R.id.container_places_panel)
    FrameLayout containerPlacesPanel;
    @BindView(R.id.nsv_places)
    NestedScrollView nsvPlaces;
    @BindView(R.id.vw_places_map_line)
    View vwPlacesMapLine;

    @BindView(R.id.fab_places_action)
    FloatingActionButton fabPlacesAction;

    /**
     * True while a preview from showObjectDetails is in front, which keeps the panel container
     * opaque during slides.
     */
    private boolean isLoadDataPanelFront;

    /**
     * Place last delivered by updatePlace, or null before that and after showPanelPage.
     * actionClick and clearToolbarAnimation depend on it.
     */
    private Place place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (savedInstanceState == null) {
            // Both extras are required; if either is missing, no list fragment is added. On
            // recreation the restored fragments are kept and only the flag is read.
            HashSet<Enum> params = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");
            String placeFilterKey = getIntent().getStringExtra("EXTRA_PLACE_FILTER_KEY");
            if (params != null && placeFilterKey != null)
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, PlacesFragment.newInstance(params, placeFilterKey))
                        .commit();
        } else
            isLoadDataPanelFront = savedInstanceState.getBoolean(panelFrontKey);

        // The header height comes from the same two dimensions as on the address-map screen: the
        // first minus the second.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerPlacesHeader.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.place_search_address_map_activity_size) - getResources().getDimensionPixelSize(R.dimen.place_search_address_map_activity_size_2);

        nsvPlaces.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP)
                setPanelEnabled(true);
            return false;
        });

        // The create button shows a white icon, sized from a dimension resource.
        fabPlacesAction.setImageDrawable(new IconDrawable(this, AllaZoIcons.icon_create_event)
                .color(Color.WHITE)
                .sizeRes(R.dimen.game_info_fragment_size));
    }

    @Override
    protected void onResume() {
        super.onResume();
        animateToolbarIn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_places;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(panelFrontKey, isLoadDataPanelFront);
    }

    @Override
    protected void onPanelStateChanged(SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        applyCollapsedStyle();
        vwPlacesMapLine.setVisibility(isPanelExpanded2() ? View.GONE : View.VISIBLE);
        // The FAB is checked again on every panel state change, so it shows or hides as the panel
        // expands or collapses.
        updateFabVisibility();
    }

    @Override
    protected void onPanelSlide(float slideOffset) {
        if (isLoadDataPanelFront) {
            containerPlacesPanel.setAlpha(1);
            containerPlacesPanel.setVisibility(View.VISIBLE);
        } else {
            if (slideOffset <= 0.1) {
                // Example: at offset 0.03 the alpha is 1 - 0.03/0.1 = 0.7. Past 0.1 the container
                // becomes INVISIBLE unless a preview is in front.
                containerPlacesPanel.setAlpha((float) (1 - (slideOffset / 0.1)));
                containerPlacesPanel.setVisibility(View.VISIBLE);
            } else {
                containerPlacesPanel.setAlpha(0);
                containerPlacesPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onUserCurrentChanged() {
        super.onUserCurrentChanged();
        UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            fragment.onPanelHidden();
        UpdatablePanelFragment fragmentPanel = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_panel);
        if (fragmentPanel != null)
            fragmentPanel.onPanelHidden();
    }

    @Override
    protected void onPanelDragCollapsed() {
        super.onPanelDragCollapsed();
        UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            fragment.onPanelRefresh();
        UpdatablePanelFragment fragmentPanel = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_panel);
        if (fragmentPanel != null)
            fragmentPanel.onPanelRefresh();
    }

    @Override
    public void updatePlace(Place place) {
        // The place is stored before the FAB check, so the button can appear as soon as detail
        // data arrives.
        this.place = place;
        updateFabVisibility();

        PlaceInfoHeaderFragment fragment = (PlaceInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.container_places_header);
        if (fragment != null)
            fragment.updatePlace(place);
    }

    @Override
    public boolean isCurrentFragment(Fragment fragment) {
        if (isPanelExpanded2()) //Detail
            return (fragment instanceof PlaceInfoFragment);
        else //List
            return (fragment instanceof PlacesFragment);
    }

    @Override
    public void showObjectDetails(@NonNull BaseShortObject object, @NonNull String keyQuery) {
        isLoadDataPanelFront = true;
        // Here the preview is tagged FromPlaces. The flag is set before expanding so the slide
        // keeps the preview opaque.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_places_panel, PlacesPanelFragment.newInstance(Sets.newHashSet(new Enum[]{PlaceParams.From.FromPlaces}), (PlaceShort) object, keyQuery)).commit();
        expandPanel();
    }

    @Override
    public void hidePanel() {
        isLoadDataPanelFront = false;
        animateToolbarIn();
    }

    @Override
    public void showPanelPage(@NonNull Integer id) {
        // Clearing the field hides the FAB until updatePlace delivers the newly opened place. The
        // local Place below hides the field and holds only the id.
        place = null;
        updateFabVisibility();
        Place place = new Place();
        place.setId(id);
        String key = cache.saveModelObject(place);
        PlaceInfoHeaderFragment findHeader = (PlaceInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.container_places_header);
        PlaceInfoFragment findInfo = (PlaceInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_panel);
        // Existing header and body fragments get the new key through isNoNetworkMessage. Otherwise
        // both are added in one transaction.
        if (findInfo != null && findHeader != null) {
            findHeader.isNoNetworkMessage(key);
            findInfo.isNoNetworkMessage(key);
        }
        else
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_places_header, PlaceInfoHeaderFragment.newInstance(key, false))
                    .replace(R.id.container_place_panel, PlaceInfoFragment.newInstance(key, new HashSet<>()))
                    .commit();
        animateToolbarIn();
    }

    @Override
    public void onPlaceShown(Place place) {
        String key = cache.saveModelObject(place);
        Intent intent = new Intent(this, PlaceInfoActivity.class);
        intent.putExtra("EXTRA_PLACE_KEY", key);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
        startActivity(intent);
    }

    @Override
    public void onPlaceSelected2(Place place) {
        String key = cache.saveModelObject(place);
        Intent intent = new Intent(this, PlaceInfoActivity.class);
        intent.putExtra("EXTRA_PLACE_KEY", key);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
        startActivity(intent);
    }

    @Override
    public void onSearchClick() {
        // Search starts from a new, empty PlaceFilter saved through saveLocalObject. Places are
        // saved through saveModelObject instead.
        Intent intent = new Intent(this, PlaceSearchActivity.class);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
        intent.putExtra("EXTRA_PLACE_FILTER_KEY", cache.saveLocalObject(new PlaceFilter()));
        startActivity(intent);
    }

    @Override
    public void onPlaceCreated(Place place) {
        String key = cache.saveModelObject(place);
        Intent intent = new Intent(this, PlaceInfoActivity.class);
        intent.putExtra("EXTRA_PLACE_KEY", key);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
        startActivity(intent);
    }

    @OnClick(R.id.fab_places_action)
    public void actionClick(View view) {
        // The guard ensures place is non-null, active and has activity ids before it is used
        // below. The new Game has id -1, and the editor is started with request code 2016.
        if (clearToolbarAnimation()) {
            analytics.trackEvent("Создание мероприятия", "со страницы Площадки");
            Game game = new Game(-1);
            game.setPlace(place);
            // With exactly one activity id, the first activity is preselected; with several, the
            // editor leaves the choice open.
            if (place.getActivity_ids().size() == 1)
                game.setActivity(place.getActivities().get(0));
            String key = cache.saveModelObject(game);
            Intent newIntent = new Intent(this, GameCreateActivity.class);
            newIntent.putExtra("EXTRA_GAME_KEY", key);
            startActivityForResult(newIntent, 2016);
        }
    }

    private void applyCollapsedStyle() {
        UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            fragment.onPanelShown();
        UpdatablePanelFragment fragmentPanel = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container_place_panel);
        if (fragmentPanel != null)
            fragmentPanel.onPanelShown();
    }

    private void animateToolbarIn() {
        // The panel container is hidden only when the panel is expanded and no preview is in
        // front. The map line follows the expanded state alone.
        if (isPanelExpanded2() && !isLoadDataPanelFront) {
            containerPlacesPanel.setAlpha(0);
            containerPlacesPanel.setVisibility(View.INVISIBLE);
        } else {
            containerPlacesPanel.setAlpha(1);
            containerPlacesPanel.setVisibility(View.VISIBLE);
        }

        vwPlacesMapLine.setVisibility(isPanelExpanded2() ? View.GONE : View.VISIBLE);
    }

    private boolean clearToolbarAnimation() {
        // True only if a place is loaded, is not flagged not_active, and PlaceUtils.hasActivityIds
        // accepts it.
        return place != null && !place.isNot_active() && PlaceUtils.hasActivityIds(place);
    }

    private void updateFabVisibility() {
        // The FAB shows only on the expanded detail view of a place that passes the check above,
        // and hides in every other case.
        if (isPanelExpanded2() && clearToolbarAnimation())
            fabPlacesAction.show();
        else
            fabPlacesAction.hide();
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Screen name reported to analytics for this activity.
        return "Список площадок";
    }
}
