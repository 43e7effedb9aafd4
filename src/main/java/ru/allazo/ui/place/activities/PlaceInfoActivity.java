/*
 * Shows one place read from cache by EXTRA_PLACE_KEY, with a body fragment, a collapsing header
 * fragment, and, depending on the EXTRA_PARAMS flags, a select footer and a create-event button.
 * The cached place may be partial. The loaded place arrives through updatePlace, which sets
 * hasFullPlace, refreshes the footer and button, and passes the place on to the header fragment.
 * Selecting writes the current place back to cache under the same key and returns that key, while
 * the button opens game creation for this place.
 */
package ru.allazo.ui.place.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;

import java.util.HashSet;

import ru.allazo.model.Game;
import ru.allazo.model.Place;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.activities.GameCreateActivity;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.UpdatablePlaceActivity;
import ru.allazo.ui.place.UpdatablePlaceFragment;
import ru.allazo.ui.place.fragments.PlaceInfoFragment;
import ru.allazo.ui.place.fragments.PlaceInfoHeaderFragment;
import ru.allazo.uikit.R;

public class PlaceInfoActivity
        extends BaseNavigationDrawerWithCollapsingToolbarActivity
        implements UpdatablePlaceActivity, UpdatablePlaceFragment {

    /**
     * hasFullPlace is kept across recreation because the place read from cache may be
     * incomplete until updatePlace delivers the loaded one.
     */
    private final String hasFullPlaceKey = "HAS_FULL_PLACE";

    @BindView(R.id.fab_place_info_action)      FloatingActionButton fabPlaceInfoAction;

    @BindView(R.id.fl_place_info_footer)        FrameLayout flPlaceInfoFooter;
    @BindView(R.id.vw_place_info_footer_shadow) View vwPlaceInfoFooterShadow;

    /**
     * Flags from the caller: Select shows the footer, and Show is one condition for the
     * create-event button. When null, both stay hidden.
     */
    private HashSet<Enum> params;

    private String placeKey;
    private Place place;

    /**
     * False until updatePlace runs; after recreation it is restored from the saved state.
     */
    private boolean hasFullPlace;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_info;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        fabPlaceInfoAction.setImageDrawable(new IconDrawable(this, AllaZoIcons.icon_create_event)
                .color(Color.WHITE).sizeRes(R.dimen.ICON_SIZE_24DP));

        params   = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");
        placeKey = getIntent().getStringExtra("EXTRA_PLACE_KEY");
        place    = (Place) cache.loadModelObject(placeKey);

        if (savedInstanceState != null) hasFullPlace = savedInstanceState.getBoolean(hasFullPlaceKey);

        // Runs before any fragment exists, so on first creation the button stays hidden until
        // updatePlace delivers the full place.
        refreshViews();

        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them.
        if (savedInstanceState == null && placeKey != null && params != null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PlaceInfoFragment.newInstance(placeKey, params))
                    .replace(R.id.place_info_header_container, PlaceInfoHeaderFragment.newInstance(placeKey, true))
                    .commit();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(hasFullPlaceKey, hasFullPlace);
    }


    // заполнение данных площадки после их получения
    @Override
    public void updatePlace(Place place) {
        this.place = place;
        this.hasFullPlace = true;

        refreshViews();

        UpdatablePlaceFragment placeInfoHeaderFragment = (UpdatablePlaceFragment) getSupportFragmentManager()
                .findFragmentById(R.id.place_info_header_container);
        if (placeInfoHeaderFragment != null)
            placeInfoHeaderFragment.updatePlace(place);
    }


    @Override
    public void setProgressVisible(boolean visible) {
        // The swipe container is enabled or disabled to match the progress state only while it is
        // not refreshing; during a refresh the call has no effect.
        if (!swipeContainer.isRefreshing()) swipeContainer.setEnabled(visible);
    }


    @OnClick(R.id.btn_place_info_select)
    public void onBtnSelectPlaceClick(View view) {
        // Stores the place held now, which is the loaded one once updatePlace has run, under the
        // original key, so the caller reads it back with the key in the result.
        cache.putModelObject(placeKey, place);

        setResult(RESULT_OK,
                new Intent().putExtra("EXTRA_PLACE_KEY", placeKey));
        finish();
    }


    // добавление игры на площадке
    @OnClick(R.id.fab_place_info_action)
    public void actionClick(View view) {
        if (PlaceUtils.hasActivities(place)) {
            analytics.trackEvent("Создание мероприятия", "со страницы Площадки");

            Game game = new Game(-1);
            game.setPlace(place);
            // With exactly one activity id, the game's activity is preset to the place's first
            // activity; otherwise it stays unset here.
            if (place.getActivity_ids().size() == 1)
                game.setActivity(place.getActivities().get(0));

            // The new game reaches GameCreateActivity by cache key, with request code 2016.
            String gameKey = cache.saveModelObject(game);

            Intent createGameIntent = new Intent(this, GameCreateActivity.class);
            createGameIntent.putExtra("EXTRA_GAME_KEY", gameKey);
            startActivityForResult(createGameIntent, 2016);
        }
    }


    private void onUserCurrentChanged() {
        if (isFabVisible())
            fabPlaceInfoAction.show();
        else
            fabPlaceInfoAction.hide();
    }


    private boolean isFabVisible() {
        // hasFullPlace is tested first, so the place's fields are read only after updatePlace has
        // run. The button also needs an active place, the Show flag, and PlaceUtils.hasActivityIds
        // to pass.
        return hasFullPlace
                && !place.isNot_active()
                && params != null
                && params.contains(PlaceParams.Type.Show)
                && PlaceUtils.hasActivityIds(place);
    }


    private void refreshViews() {
        updateFooter();
        onUserCurrentChanged();
    }


    // отображение/исчезновение нижней части экрана
    private void updateFooter() {
        boolean isFooterVisible = params != null && params.contains(PlaceParams.Type.Select);

        flPlaceInfoFooter.setVisibility(isFooterVisible ? View.VISIBLE : View.GONE);
        vwPlaceInfoFooterShadow.setVisibility(isFooterVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    protected String getAnalyticsScreenName() {
        return "Площадка";
    }

}
