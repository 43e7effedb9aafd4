/*
 * Shows the place-creation preview by putting a PlaceCreatePreviewFragment into the container. The
 * fragment is built from the place key and action type in the intent extras, and it is added only
 * on first creation.
 */
package ru.allazo.ui.place.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.fragments.PlaceCreatePreviewFragment;
import ru.allazo.uikit.R;

public class PlaceCreatePreviewActivity extends BaseNavigationDrawerWithToolbarActivity {

    // инициализация активити
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            String placeKey = getIntent().getStringExtra("EXTRA_ACTIVITY_KEY");
            PlaceParams.Type type = (PlaceParams.Type) getIntent().getSerializableExtra("EXTRA_PARAM_ACTION");

            // Without an action type no fragment is added and the container stays empty; a missing
            // place key is still passed on as null.
            if (type != null)
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container,
                                PlaceCreatePreviewFragment.newInstance(placeKey, type))
                        .commit();

        }
    }


    @Override
    protected String getAnalyticsScreenName() {
        return "Добавление площадки";
    }

}
