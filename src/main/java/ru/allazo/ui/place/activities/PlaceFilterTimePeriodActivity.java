/*
 * Lets the user pick a time for the place filter and returns it to the caller as a string of
 * milliseconds under EXTRA_TIME. The title and the current time come from the intent and go to a
 * TimeSelectFragment. When the fragment reports an hour and minute, onTimeSelected merges them
 * into the incoming time and finishes with RESULT_OK.
 */
package ru.allazo.ui.place.activities;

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

public class PlaceFilterTimePeriodActivity
        extends BaseNavigationDrawerWithToolbarActivity
        implements TimeSelectFragment.TimeOnSelectListener {

    // инициализация активити
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            String activityTitle = getIntent().getStringExtra("EXTRA_TITLE");
            String gameTimeStart = getIntent().getStringExtra("EXTRA_TIME");

            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, TimeSelectFragment.newInstance(activityTitle, gameTimeStart))
                .commit();
        }
    }


    // обработчик установки времени
    @Override
    public void onTimeSelected(int hourOfDay, int minute) {
        String gameTimeStart = getIntent().getStringExtra("EXTRA_TIME");

        Calendar calendar = Calendar.getInstance();

        // With a non-empty EXTRA_TIME the calendar switches to UTC and takes that value, and a
        // non-numeric string makes Long.valueOf throw; otherwise it stays at the current moment in
        // the default zone. Only hour and minute are replaced, so date, seconds and milliseconds
        // carry over: EXTRA_TIME "0" with 10:30 gives 37800000 before toLocalTime is applied.
        if (!TextUtils.isEmpty(gameTimeStart)) {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(Long.valueOf(gameTimeStart));
        }

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        long time = MyDateUtils.toLocalTime(calendar.getTimeInMillis(), calendar.getTimeZone());

        String timeStr = Long.toString(time);

        setResult(RESULT_OK,
                new Intent().putExtra("EXTRA_TIME", timeStr));
        finish();
    }


    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор времени в фильтре по площадкам";
    }

}
