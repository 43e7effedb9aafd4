/*
 * Runs the first steps of creating a game. The game lives in the cache under gameKey and is
 * reloaded by getGame on every use rather than kept in a field. Picking an activity writes it into
 * the cached game, and showPreview swaps in the preview, adding a back stack entry only when it
 * replaces the list. Place selection runs as a child screen under request code 2023, and its
 * result rebuilds the preview. updateFooter recomputes the place button's visibility after each
 * fragment change and in onResume.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ru.allazo.model.BaseShortObject;
import ru.allazo.model.Game;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.fragments.GamesCreateListActivityFragment;
import ru.allazo.ui.games.fragments.GamesCreateUpdatePreviewFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlacesSelectActivity;
import ru.allazo.uikit.R;

/**
 * First screen of creating a game. The caller caches a new game (id -1, maybe with a place,
 * activity, group or start time already set) and passes its key as EXTRA_GAME_KEY. Without an
 * activity the user picks one from the list first; then the create preview takes over, and the
 * footer button opens place selection while the game has neither place nor point. When the server
 * has created the game, it is stored back under the same key and the screen finishes with
 * RESULT_OK.
 */
public class GameCreateActivity extends BaseNavigationDrawerWithSlidingUpPanelActivity
                                implements GamesCreateListActivityFragment.ActivityOnSelectListener,
                                           GamesCreateUpdatePreviewFragment.GameOnCreateUpdateListener {
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    FrameLayout containerPlacesSelectHeader;
    NestedScrollView nsvPlacesSelect;
    FrameLayout containerPlacesSelectPanel;
    View vwPlacesSelectMapLine;
    FrameLayout flPlacesSelectFooter;
    View vwPlacesSelectFooterShadow;

    /**
     * Cache key of the game being created, read from the intent. Without that extra it stays null,
     * getGame returns null, and the handlers that need a game return early.
     */
    private String gameKey;

    @Override
    protected String getAnalyticsScreenName() {
        return "Создание мероприятия";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        gameKey = getIntent().getStringExtra("EXTRA_GAME_KEY");

        // After recreation the fragment manager restores the container fragment and its back stack
        // itself, so the first fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            Game game = getGame();
            // A game that already has an activity (a place with a single one, a copy) skips the
            // activity list.
            Fragment fragment = game != null && game.getActivity() != null
                    ? GamesCreateUpdatePreviewFragment.newInstance(gameKey, GameParams.Action.Create)
                    : GamesCreateListActivityFragment.newInstance(gameKey);
            // Added without a back stack entry, so Back from this first fragment falls through to
            // the default handling.
            getSupportFragmentManager().beginTransaction()
                                       .replace(R.id.container, fragment)
                                       .commit();
        }
        // The screen has no object details to show, so the panel stays hidden.
        slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        vwPlacesSelectMapLine.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the place screen; if its result gave
        // the cached game a place, the footer is hidden.
        updateFooter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The place screen writes the place into the cached game under the same key. The preview
        // is rebuilt so it shows it.
        if (requestCode == 2023 && resultCode == RESULT_OK) {
            showPreview();
        }
    }

    @Override
    public void onActivitySelected(ru.allazo.model.Activity activity) {
        Game game = getGame();
        if (game == null || activity == null) return;
        game.setActivity(activity);
        // The game is written back before the preview is built, because the preview receives only
        // the key.
        cache.putModelObject(gameKey, game);
        showPreview();
    }

    @Override
    public void onGameChanged(Game game) {
        cache.putModelObject(gameKey, game);
        // The caller gets the same key back in the result and reads the created game from the
        // cache with it.
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", gameKey));
        finish();
    }

    /**
     * Opens place selection for the game, filtered by the user's saved city, as the preview's
     * place row does.
     */
    public void onPlacesSelectSelectPlaceClick(View view) {
        Game game = getGame();
        if (game == null) return;
        PlaceFilter placeFilter = sessionData.getPlaceFilter(this);
        if (game.getActivity() != null) placeFilter.setSelectedActivity(game.getActivity());

        Intent intent;
        // Without a saved city the city screen opens first, carrying the Create action. With a
        // city, the place list opens with the filter saved to the cache and only its key passed.
        if (placeFilter.getCity() == null) {
            intent = new Intent(this, GameCreateUpdateCityActivity.class);
            intent.putExtra("EXTRA_ACTION", GameParams.Action.Create);
        } else {
            intent = new Intent(this, PlacesSelectActivity.class);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(new Enum[]{PlaceParams.Type.Select, PlaceParams.From.FromCreateGame, GameParams.Action.Create}));
            intent.putExtra("EXTRA_PLACE_FILTER_KEY", cache.saveLocalObject(placeFilter));
        }
        intent.putExtra("EXTRA_GAME_KEY", gameKey);
        // Both branches use request code 2023, so onActivityResult handles a result from either
        // screen the same way.
        startActivityForResult(intent, 2023);
    }

    @Override
    public void onBackPressed() {
        // From the preview of a game whose activity was picked here, Back returns to the list.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // An entry exists only when showPreview replaced the list, so a preview shown straight
        // from onCreate lets Back leave the screen. Rebuilding the preview after a place result
        // adds no entry, so a single Back still reaches the list.
        if (fragment instanceof GamesCreateUpdatePreviewFragment && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // popBackStack takes effect later, so the footer update is posted and runs once the
            // list is back, which hides the footer.
            flPlacesSelectFooter.post(this::updateFooter);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The sliding panel stays hidden on this screen, so the panel callbacks and detail requests
     * below do nothing.
     */
    @Override
    protected void onPanelStateChanged(SlidingUpPanelLayout.PanelState previousState,
                                       SlidingUpPanelLayout.PanelState newState) {
    }

    @Override
    public void showObjectDetails(@NonNull BaseShortObject object, @NonNull String panelTitle) {
    }

    @Override
    public void showPanelPage(@NonNull Integer adapterPosition) {
    }

    @Override
    public void hidePanel() {
        slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Override
    public boolean isCurrentFragment(Fragment fragment) {
        return fragment == getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Game getGame() {
        // Loaded afresh on each call, so changes that the place screen writes under the same key
        // are seen.
        return gameKey == null ? null : (Game) cache.loadModelObject(gameKey);
    }

    private void showPreview() {
        boolean fromList = getSupportFragmentManager().findFragmentById(R.id.container) instanceof GamesCreateListActivityFragment;
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, GamesCreateUpdatePreviewFragment.newInstance(gameKey, GameParams.Action.Create));
        if (fromList) transaction.addToBackStack(null);
        transaction.commit();
        // commit takes effect later, so a direct updateFooter call would still see the old
        // fragment; posting it lets it see the preview.
        flPlacesSelectFooter.post(this::updateFooter);
    }

    /**
     * The footer with the place button shows only under the preview, while the game has no place.
     */
    private void updateFooter() {
        Game game = getGame();
        // For example, with the preview shown and a game that has neither place nor point, the
        // footer and its shadow are visible. Once a place or point is set, or the list is shown,
        // both are GONE.
        boolean visible = getSupportFragmentManager().findFragmentById(R.id.container) instanceof GamesCreateUpdatePreviewFragment
                && game != null && game.getPlace() == null && game.getPoint() == null;
        flPlacesSelectFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
        vwPlacesSelectFooterShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
