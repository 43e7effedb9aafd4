/*
 * Lets the user pick a city for a game, then opens place selection for it and hands the resulting
 * game back to the caller. onCreate shows a single-city chooser. onCitySelected puts the city into
 * the place filter and starts PlacesSelectActivity with request code 2016. onActivityResult copies
 * the returned game to this activity's cache key and finishes with RESULT_OK.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.common.internal.Sets;

import ru.allazo.model.City;
import ru.allazo.model.Game;
import ru.allazo.ui.city.fragments.ChooseSingleCityFragment;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlacesSelectActivity;
import ru.allazo.uikit.R;

public class GameCreateUpdateCityActivity extends BaseGamesChangeActivity implements ChooseSingleCityFragment.CityOnSelectListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation: after recreation the fragment manager restores the chooser, and
        // replacing it would discard its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ChooseSingleCityFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2016 matches the request made in onCitySelected, and a cancelled result leaves this
        // screen open. The game arrives under the child's cache key and is stored again under this
        // activity's key, so the caller reads it from the key it already knows.
        if (requestCode == 2016 && resultCode == RESULT_OK) {
            Game game = (Game) cache.loadModelObject(data.getStringExtra("EXTRA_GAME_KEY"));
            cache.putModelObject(getGameKey(), game);
            setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", getGameKey()));

            finish();
        }
    }

    @Override
    public void onCitySelected(City selectedCity) {
        // The filter from session data takes the chosen city before it is cached for the place
        // list.
        final PlaceFilter filter = sessionData.getPlaceFilter(this);
        filter.setCity(selectedCity);

        Intent intent = new Intent(this, PlacesSelectActivity.class);
        // The param set marks the screen as a selection launched from game creation, plus the
        // current action supplied by the base class.
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(new Enum[]{PlaceParams.Type.Select, PlaceParams.From.FromCreateGame, getAction()}));
        intent.putExtra("EXTRA_GAME_KEY", getGameKey());
        intent.putExtra("EXTRA_PLACE_FILTER_KEY", cache.saveLocalObject(filter));
        startActivityForResult(intent, 2016);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор города при создании мероприятия";
    }
}
