/*
 * Runs a place search and, depending on the Select and Show flags in EXTRA_PARAMS, either returns
 * the chosen place to the caller or opens its details. The list fragment gets the flags plus
 * Search and the filter key. Chosen or shown places are saved to cache and passed on by key. When
 * details were opened for selection with request code 5005, the key returned from
 * PlaceInfoActivity is forwarded to this activity's caller.
 */
package ru.allazo.ui.place.activities;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;

import ru.allazo.model.Place;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.fragments.PlaceListFragment;
import ru.allazo.uikit.R;

public class PlaceSearchActivity
        extends    BaseNavigationDrawerWithToolbarActivity
        implements PlaceListFragment.PlaceOnSelectSearchListener {

    private HashSet<Enum> params;


    // инициализация активити
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        params = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");

        if (savedInstanceState == null) {
            String placeFilterKey = getIntent().getStringExtra("EXTRA_PLACE_FILTER_KEY");

            if (params != null && placeFilterKey != null) {
                // Search is added to the same set kept in params, so PlaceInfoActivity later
                // receives it along with the caller's flags.
                params.add(PlaceParams.Type.Search);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container,
                                PlaceListFragment.newInstance(params, placeFilterKey))
                        .commit();

            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 5005 is forwarded; a cancelled details screen
        // leaves the search open.
        if (requestCode == 5005 && resultCode == RESULT_OK) {
            String placeKey = data.getStringExtra("EXTRA_PLACE_KEY");

            setResult(RESULT_OK,
                    new Intent().putExtra("EXTRA_PLACE_KEY", placeKey));
            finish();
        }
    }


    // открытие экрана с информацией о площадке
    @Override
    public void onPlaceShow(Place place) {
        String placeKey = cache.saveModelObject(place);

        Intent intent = new Intent(this, PlaceInfoActivity.class);
        intent.putExtra("EXTRA_PLACE_KEY", placeKey);
        intent.putExtra("EXTRA_PARAMS", params);

        // The two flags are tested separately: Select opens details for a result, Show opens them
        // plainly, and a set with both starts both.
        if (params.contains(PlaceParams.Type.Select))
            startActivityForResult(intent, 5005);

        if (params.contains(PlaceParams.Type.Show))
            startActivity(intent);
    }


    // возврат выбранной площадки
    @Override
    public void onPlaceChosen(Place place) {
        // Every chosen place gets a new cache entry, so repeated choices create separate keys.
        String placeKey = cache.saveModelObject(place);

        Intent intent = new Intent(this, PlaceInfoActivity.class);
        intent.putExtra("EXTRA_PLACE_KEY", placeKey);
        intent.putExtra("EXTRA_PARAMS", params);

        // With Select, the key goes straight back to the caller without showing details.
        if (params.contains(PlaceParams.Type.Select)) {
            setResult(RESULT_OK,
                    new Intent().putExtra("EXTRA_PLACE_KEY", placeKey));
            finish();
        }

        if (params.contains(PlaceParams.Type.Show))
            startActivity(intent);
    }


    @Override
    protected String getAnalyticsScreenName() {
        return "Поиск площадок";
    }

}
