/*
 * Lets the user choose a date range for the games filter and returns it as two strings. The
 * incoming bounds and a range value come from the intent and are passed to the period picker
 * unchanged. When a period is selected, both ends are converted with MyDateUtils.toLocalTime. They
 * are written back under the same extra names they were read from, so the caller can read and pass
 * them in the same way.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Calendar;

import ru.allazo.MyDateUtils;
import ru.allazo.ui.date_time.DatePeriodSelectFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

/**
 * Активити, позволяющее выбрать диапазон дат мероприятий в фильтре событий.
 *
 * @see DatePeriodSelectFragment
 */
public class GamesFilterDatePeriodActivity extends BaseNavigationDrawerWithToolbarActivity
        implements DatePeriodSelectFragment.DatePeriodOnSelectListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            final String title = getString(R.string.games_filter_date_period_activity_text);

            final String dateFrom = getIntent().getStringExtra("EXTRA_DATE_FROM");
            final String dateTo = getIntent().getStringExtra("EXTRA_DATE_TO");
            // A missing range extra defaults to 0.
            final int period = getIntent().getIntExtra("EXTRA_RANGE", 0);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container,
                            DatePeriodSelectFragment.newInstance(
                                    title,
                                    dateFrom,
                                    dateTo,
                                    period
                            )
                    )
                    .commit();
        }
    }

    @Override
    public void onPeriodSelected(Calendar start, Calendar end) {
        final String startDate, endDate;

        // If either end is missing, both extras are returned as null, which clears the range
        // rather than leaving one side set.
        if (start == null || end == null) {
            startDate = endDate = null;

        } else {
            // Each bound becomes the decimal string of a long; for example, 1500000000000 becomes
            // "1500000000000". This matches the String form in which the extras are read in
            // onCreate.
            startDate = Long.toString(MyDateUtils.toLocalTime(start.getTimeInMillis(), start.getTimeZone()));
            endDate = Long.toString(MyDateUtils.toLocalTime(end.getTimeInMillis(), start.getTimeZone()));
        }

        final Intent intent = new Intent();

        intent.putExtra("EXTRA_DATE_FROM", startDate);
        intent.putExtra("EXTRA_DATE_TO", endDate);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор диапазона дат в фильтре мероприятий";
    }
}
