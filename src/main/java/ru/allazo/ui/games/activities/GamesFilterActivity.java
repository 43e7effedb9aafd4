/*
 * Hosts the search filter editor and returns the edited filter to the caller. The caller must pass
 * the filter key and a set of enum params, and the fragment is added only when both are present.
 * onFilterSet stores the filter in the cache as a local object under the same key and returns that
 * key with RESULT_OK. The params also choose the analytics screen name.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.HashSet;

import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.fragments.GamesFilterFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

/**
 * Активити, которое устанавливает параметры фильтра поиска событий.
 *
 * @see GamesFilterFragment
 */
public class GamesFilterActivity extends BaseNavigationDrawerWithToolbarActivity implements GamesFilterFragment.GamesFilterOnSetListener {

    /**
     * These are the params from the intent. They are read on every onCreate, not only the first,
     * so getAnalyticsScreenName can still use them after recreation.
     */
    private HashSet<Enum> params;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is an unchecked cast, so the extra must have been put as a HashSet.
        params = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");

        if (savedInstanceState == null) {
            final String filterKey = getIntent().getStringExtra("EXTRA_GAMES_FILTER_KEY");

            if (filterKey != null && params != null) {

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.container,
                                GamesFilterFragment.newInstance(filterKey, params)
                        )
                        .commit();
            }
        }
    }

    @Override
    public void onFilterSet(GamesFilter filter) {
        final String filterKey = getIntent().getStringExtra("EXTRA_GAMES_FILTER_KEY");

        // The filter is stored with putLocalObject, unlike the game screens, which use
        // putModelObject.
        cache.putLocalObject(filterKey, filter);

        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAMES_FILTER_KEY", filterKey));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        // A set containing UserEvent gets the user-events screen name, and any other set gets the
        // general one.
        if (params.contains(GameParams.Type.UserEvent)) {
            return "Фильтр мероприятий пользователя";

        } else {
            return "Фильтр мероприятий";
        }
    }
}
