/*
 * Shows a single location on a map. An address point, a place or a sport palace is read from cache
 * by the first key present in the intent and turned into a MapPointObject with a name and
 * coordinates. That object is saved back to cache and given to a PlaceInfoMapFragment together
 * with a one-element coordinate list. The fragment is added only on first creation.
 */
package ru.allazo.ui.place.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.AddressPoint;
import ru.allazo.model.MapPointObject;
import ru.allazo.model.Place;
import ru.allazo.model.SportPalace;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.SportPalaceUtils;
import ru.allazo.ui.place.fragments.PlaceInfoMapFragment;
import ru.allazo.uikit.R;

public class PlaceInfoMapActivity extends BaseNavigationDrawerWithToolbarActivity {

    // инициализация активити
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Each key refers to an object already stored in cache, and the loaded object is cast
            // to the type that key implies.
            String pointKey        = getIntent().getStringExtra("EXTRA_POINT_KEY");
            String placeKey        = getIntent().getStringExtra("EXTRA_PLACE_KEY");
            String sportPalaceKey  = getIntent().getStringExtra("EXTRA_SPORT_PALACE_KEY");

            MapPointObject mapPointObject = null;

            // Keys are checked in the order point, place, sport palace, so when several are passed
            // only the first non-null one is used; the name comes from PlaceUtils or
            // SportPalaceUtils.
            if (pointKey != null) {
                AddressPoint addressPoint = (AddressPoint) cache.loadModelObject(pointKey);
                mapPointObject = new MapPointObject(PlaceUtils.getAddress(addressPoint),
                        addressPoint.getLat(), addressPoint.getLng());

            } else if (placeKey != null) {
                Place place = (Place) cache.loadModelObject(placeKey);
                mapPointObject = new MapPointObject(PlaceUtils.getPlaceName(place),
                        place.getLat(), place.getLng());

            } else if (sportPalaceKey != null) {
                SportPalace sportPalace = (SportPalace) cache.loadModelObject(sportPalaceKey);
                mapPointObject = new MapPointObject(SportPalaceUtils.getSportPalaceName(sportPalace),
                        sportPalace.getLat(), sportPalace.getLng());
            }

            // When none of the three keys is present, no fragment is added and the container stays
            // empty.
            if (mapPointObject != null) {
                // The point is stored in cache and passed by key; the fragment gets the same
                // coordinates again as a one-element list.
                String mapPointObjectKey = cache.saveModelObject(mapPointObject);
                List<LatLng> gameLatLngs = new ArrayList<>();
                gameLatLngs.add(new LatLng(mapPointObject.getLat(), mapPointObject.getLng()));

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container,
                                PlaceInfoMapFragment.newInstance(mapPointObjectKey, 16.0F, gameLatLngs))
                        .commit();
            }
        }
    }


    @Override
    protected String getAnalyticsScreenName() {
        return "Расположение площадки на карте";
    }

}
