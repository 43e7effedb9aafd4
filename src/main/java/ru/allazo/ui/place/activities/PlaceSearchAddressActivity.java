/*
 * Lets the user search by address and returns either a found address or a known place to the
 * caller. On first creation the fragment is set up from three intent extras. Each of its two
 * callbacks fills a result intent whose RESULT_SEARCH_ADDRESS_TYPE tells the caller which extras
 * are present, then finishes with RESULT_OK.
 */
package ru.allazo.ui.place.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.item.PlaceSearchAddressItem;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.place.fragments.PlaceSearchAddressFragment;
import ru.allazo.uikit.R;

public class PlaceSearchAddressActivity
        extends BaseNavigationDrawerWithToolbarActivity
        implements PlaceSearchAddressFragment.AddressOnSelectListener {

    // инициализация активити
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // EXTRA_SEARCH_WITH_PLACES defaults to false when absent; the two keys may be null and
            // are passed on unchanged.
            boolean isSearchWithPlaces = getIntent().getBooleanExtra("EXTRA_SEARCH_WITH_PLACES", false);
            String activityKey = getIntent().getStringExtra("EXTRA_ACTIVITY_KEY");
            String latitudeLongitudeCenterMapKey = getIntent().getStringExtra("EXTRA_LATITUDE_LONGITUDE_CENTER_MAP_KEY");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container,
                            PlaceSearchAddressFragment.newInstance(isSearchWithPlaces, activityKey, latitudeLongitudeCenterMapKey))
                    .commit();
        }
    }


    // установка из списка адреса площадки
    @Override
    public void onAddressSelected(String structuredFormatting_mainText, String structuredFormatting_secondaryText, String placeId) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("RESULT_SEARCH_ADDRESS_TYPE", PlaceSearchAddressItem.AddressType.Address);
        resultIntent.putExtra("RESULT_SEARCH_ADDRESS_PRIMARY", structuredFormatting_mainText);
        resultIntent.putExtra("RESULT_SEARCH_ADDRESS_SECONDARY", structuredFormatting_secondaryText);
        // RESULT_SEARCH_ADDRESS_PLACE_ID holds a String here but an int in onPlaceSelected, so the
        // caller has to read it according to the type extra.
        resultIntent.putExtra("RESULT_SEARCH_ADDRESS_PLACE_ID", placeId);
        setResult(RESULT_OK, resultIntent);
        finish();
    }


    // установка из списка названия и id площадки
    @Override
    public void onPlaceSelected(int placeId, String placeName) {
        Intent resultIntent = new Intent();
        // The place case carries an id and a name but no address texts.
        resultIntent.putExtra("RESULT_SEARCH_ADDRESS_TYPE", PlaceSearchAddressItem.AddressType.Place);
        resultIntent.putExtra("RESULT_SEARCH_ADDRESS_PLACE_ID", placeId);
        resultIntent.putExtra("RESULT_SEARCH_ADDRESS_PLACE_NAME", placeName);
        setResult(RESULT_OK, resultIntent);
        finish();
    }


    @Override
    protected String getAnalyticsScreenName() {
        return "Поиск адреса";
    }

}
