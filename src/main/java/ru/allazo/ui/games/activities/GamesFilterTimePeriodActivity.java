/*
 * Lets the user pick one time of day for the games filter and returns it as a string. The title
 * and the current time arrive as intent extras and go to the time picker. onTimeSelected applies
 * the chosen hour and minute to that time, converts it with MyDateUtils.toLocalTime, and returns
 * it under the same EXTRA_TIME key it was read from.
 */
package ru.allazo.ui.games.activities;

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

/**
 * Активити, позволяющее выбрать временной диапазон мероприятий в фильтре событий.
 */
public class GamesFilterTimePeriodActivity extends BaseNavigationDrawerWithToolbarActivity
        implements TimeSelectFragment.TimeOnSelectListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            final String title = getIntent().getStringExtra("EXTRA_TITLE");
            final String time = getIntent().getStringExtra("EXTRA_TIME");

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container,
                            TimeSelectFragment.newInstance(title, time)
                    )
                    .commit();
        }
    }

    @Override
    public void onTimeSelected(int hour, int minute) {
        final String startTime = getIntent().getStringExtra("EXTRA_TIME");
        final Calendar time = Calendar.getInstance();

        // An empty or missing EXTRA_TIME means there is no prior value, so the current date and
        // time in the device time zone are used. Otherwise the string is parsed as milliseconds
        // and read in UTC, and a non-numeric string throws NumberFormatException.
        if (!TextUtils.isEmpty(startTime)) {
            time.setTimeZone(TimeZone.getTimeZone("UTC"));
            time.setTimeInMillis(Long.valueOf(startTime));
        }

        // Only the hour and minute change. For example, a stored 09:15 UTC with 20:00 picked
        // becomes 20:00 UTC on the same day, with its seconds kept.
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);

        final String focusTime = Long.toString(MyDateUtils.toLocalTime(time.getTimeInMillis(), time.getTimeZone()));

        final Intent intent = new Intent();

        intent.putExtra("EXTRA_TIME", focusTime);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор времени в фильтре мероприятий";
    }
}
