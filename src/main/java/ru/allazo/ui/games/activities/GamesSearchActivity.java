/*
 * Opens the games list in search mode over a filter held in the cache. The caller supplies the
 * list params and the filter key. When both are present, the Search flag is added to the params
 * and the list fragment is created with them. The params also choose the analytics screen name.
 */
package ru.allazo.ui.games.activities;

import android.os.Bundle;

import java.util.HashSet;

import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.fragments.GamesListFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

/**
 * Активити, накладывающее дополнительный фильтр на список событий.
 *
 * @see GamesListFragment
 */
public class GamesSearchActivity extends BaseNavigationDrawerWithToolbarActivity {

    private HashSet<Enum> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The params are read on every onCreate, so getAnalyticsScreenName has them after
        // recreation.
        params = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");

        if (savedInstanceState == null) {
            final String filterKey = getIntent().getStringExtra("EXTRA_GAMES_FILTER_KEY");

            if (params != null && filterKey != null) {
                // The Search flag is added on top of whatever the caller passed, and because this
                // is a set, a flag already present is not duplicated.
                params.add(GameParams.Flag.Search);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.container,
                                GamesListFragment.newInstance(params, filterKey)
                        )
                        .commit();
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // A set containing UserEvent gets the user-events search name, and any other set gets the
        // general one.
        if (params.contains(GameParams.Type.UserEvent)) {
            return "Поиск мероприятий пользователя";

        } else {
            return "Поиск мероприятий";
        }
    }
}
