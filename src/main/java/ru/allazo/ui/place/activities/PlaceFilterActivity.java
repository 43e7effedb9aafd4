package ru.allazo.ui.place.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.HashSet;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.fragments.PlaceFilterFragment;
import ru.allazo.uikit.R;

/**
 * Edits a place filter kept in cache and hands its key back to the caller.
 */
public class PlaceFilterActivity
        extends    BaseNavigationDrawerWithToolbarActivity
        implements PlaceFilterFragment.PlaceFilterOnSetListener
{

    // инициализация активити
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final HashSet<Enum> params = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");

        if (savedInstanceState == null) {
            String placeFilterKey = getIntent().getStringExtra("EXTRA_PLACE_FILTER_KEY");

            // Both extras are required; without them the container stays empty.
            if (placeFilterKey != null && params != null)
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container,
                                PlaceFilterFragment.newInstance(placeFilterKey, params))
                        .commit();

        }

    }


    // сохранение установленного фильтра и возврат его ключа
    @Override
    public void onFilterSet(PlaceFilter placeFilter) {
        // The filter is written back under the same key it arrived with, so the caller reads the
        // result from cache with the key it already holds.
        String placeFilterKey = getIntent().getStringExtra("EXTRA_PLACE_FILTER_KEY");
        cache.putLocalObject(placeFilterKey, placeFilter);

        setResult(RESULT_OK,
                new Intent().putExtra("EXTRA_PLACE_FILTER_KEY", placeFilterKey));
        finish();
    }


    @Override
    protected String getAnalyticsScreenName() {
        return "Фильтр по площадкам";
    }

}
