/*
 * Hosts the answer screen for a complaint. On first creation it passes the object type, id and
 * name from the intent to a ComplaintInfoFragment placed in the container.
 */
package ru.allazo.ui.complaint.activities;

import android.os.Bundle;
import android.text.TextUtils;

import ru.allazo.ui.complaint.fragments.ComplaintInfoFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class ComplaintInfoActivity extends BaseNavigationDrawerWithToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation, since the fragment manager brings back the fragment already
        // added.
        if (savedInstanceState == null) {

            String complaintObjectType = getIntent().getStringExtra("EXTRA_TYPE");
            int complaintObjectId = getIntent().getIntExtra("EXTRA_ID", 0);
            String complaintObjectName = getIntent().getStringExtra("EXTRA_NAME");

            // All three extras are required: an empty type or name, or an id of 0 or below, leaves
            // the container empty. Unlike ComplaintActivity, the type arrives here as a plain
            // string.
            if (!TextUtils.isEmpty(complaintObjectType) && complaintObjectId > 0 && !TextUtils.isEmpty(complaintObjectName)) {

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ComplaintInfoFragment.newInstance(
                                complaintObjectType,
                                complaintObjectId,
                                complaintObjectName
                        ))
                        .commit();
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "\u041e\u0442\u0432\u0435\u0442 \u043d\u0430 \u0436\u0430\u043b\u043e\u0431\u0443";
    }
}
