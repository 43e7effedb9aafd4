/*
 * Reads the destination type and id from the intent's extras and places ShowImageFragment into the
 * layout's container; the toolbar and drawer come from the base activity.
 */
package ru.allazo.ui.photo.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.FileData;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.photo.fragments.ShowImageFragment;
import ru.allazo.uikit.R;

/**
 * Hosts ShowImageFragment, the photos of the place given by EXTRA_DESTINATION and
 * EXTRA_DESTINATION_ID (for example a chat's gallery).
 */
public class ShowImageActivity extends BaseNavigationDrawerWithToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; after a restore the fragment manager brings it back.
        if (savedInstanceState == null) {
            // This is null when the extra is absent, and it is passed on unchanged.
            FileData.Destination destination = (FileData.Destination) getIntent().getSerializableExtra("EXTRA_DESTINATION");
            // When the extra is missing, -1 is used and reaches the fragment as the id.
            int destinationId = getIntent().getIntExtra("EXTRA_DESTINATION_ID", -1);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ShowImageFragment.newInstance(destination, destinationId))
                    .commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // The screen name reported to analytics by the base activity.
        return "Фотографии";
    }
}
