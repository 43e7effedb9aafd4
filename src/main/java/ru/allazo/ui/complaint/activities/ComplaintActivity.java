/*
 * Hosts the complaint form. On first creation it reads the complaint type, object id and optional
 * origin from the launching intent, then places a ComplaintFragment in the container.
 */
package ru.allazo.ui.complaint.activities;

import android.os.Bundle;

import ru.allazo.model.ComplaintCause;
import ru.allazo.ui.complaint.fragments.ComplaintFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class ComplaintActivity extends BaseNavigationDrawerWithToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment already added, so a new one is
        // created only the first time.
        if (savedInstanceState == null) {

            ComplaintCause.Type type = (ComplaintCause.Type) getIntent().getSerializableExtra("EXTRA_TYPE");
            int objectId = getIntent().getIntExtra("EXTRA_OBJECT_ID", 0);

            // A missing type or an id of 0 or below leaves the container empty; from may be null,
            // which the fragment accepts.
            if (type != null && objectId > 0) {

                ComplaintCause.From from = (ComplaintCause.From) getIntent().getSerializableExtra("EXTRA_FROM");

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ComplaintFragment.newInstance(
                                type,
                                objectId,
                                from
                        ))
                        .commit();
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "\u041f\u043e\u0436\u0430\u043b\u043e\u0432\u0430\u0442\u044c\u0441\u044f";
    }
}
