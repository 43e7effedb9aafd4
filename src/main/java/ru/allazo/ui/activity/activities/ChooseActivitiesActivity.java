/*
 * Hosts ChooseActivitiesFragment and returns the activities picked there to whoever started this
 * screen. The selected list is stored through cache.saveList, and only the returned key goes into
 * the result intent under EXTRA_ACTIVITIES_KEY. The caller must therefore read the list back from
 * the same cache using that key.
 */
package ru.allazo.ui.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.ui.activity.fragments.ChooseActivitiesFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class ChooseActivitiesActivity extends BaseNavigationDrawerWithToolbarActivity
        implements ChooseActivitiesFragment.ActivitiesOnSelectListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and replacing it again would discard the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ChooseActivitiesFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onActivitiesSelected(List<Activity> activities) {
        Intent intent = new Intent();
        String activitiesKey = cache.saveList(activities);
        intent.putExtra("EXTRA_ACTIVITIES_KEY", activitiesKey);
        // RESULT_OK and finish together hand the intent back to the starting screen and close this
        // one.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выберите спорт (профиль)";
    }
}
