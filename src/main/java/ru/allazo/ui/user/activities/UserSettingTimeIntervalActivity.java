/*
 * Lets the user pick a time in TimeSelectFragment and returns it as a millisecond string under
 * EXTRA_TIME, the same key that brings the starting value in.
 */
package ru.allazo.ui.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.ui.date_time.TimeSelectFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class UserSettingTimeIntervalActivity extends BaseNavigationDrawerWithToolbarActivity implements TimeSelectFragment.TimeOnSelectListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            String title = getIntent().getStringExtra("EXTRA_TITLE");
            String timeKey = getIntent().getStringExtra("EXTRA_TIME");
            TimeSelectFragment timeSelectFragment = TimeSelectFragment.newInstance(title, timeKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, timeSelectFragment).commit();
        }
    }

    @Override
    public void onTimeSelected(int hour, int minute) {
        String timeKey = getIntent().getStringExtra("EXTRA_TIME");

        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(timeKey)) {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Long.valueOf throws NumberFormatException for a non-numeric value.
            calendar.setTimeInMillis(Long.valueOf(timeKey));
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        long timeInLocalTimeZone = MyDateUtils.toLocalTime(calendar.getTimeInMillis(), calendar.getTimeZone());
        timeKey = Long.toString(timeInLocalTimeZone);

        Intent intent = new Intent();
        intent.putExtra("EXTRA_TIME", timeKey);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор времени в настройках профиля";
    }
}
