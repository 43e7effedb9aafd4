/*
 * Decides whether to show the rate-the-app prompt. While IS_SHOW_RATING is true (the default),
 * each run adds one to a stored counter. The prompt is posted as a sticky event once the counter
 * reaches 3 and either no prompt was recorded or at least 10080 minutes (seven days) have passed.
 * All these jobs share one JobQueue group, so they run one at a time and do not race on the
 * counter.
 */
package ru.allazo.network.jobs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.birbit.android.jobqueue.Params;

import java.util.concurrent.TimeUnit;

import ru.allazo.eventbus.ShowRatingEvent;

/**
 * Джоб для определения, на основании счетчика запусков и времени последнего показа, следует показывать или нет попап с запросом оценить приложение.
 */
public class CheckRatingJob extends BaseJob {

    CheckRatingJob() {
        super(new Params(Priority.highPriority).groupBy("CHECK_RATING_JOBS_TAG")
        .addTags(new String[]{"CHECK_RATING_JOBS_TAG"}));
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onRun() throws Throwable {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isShow = preferences.getBoolean("IS_SHOW_RATING", true);
        if (isShow) {
            int total = PreferenceManager.getDefaultSharedPreferences(context).getInt("LAST_RATING_COUNTER", 0) + 1;

            long updatedAt = PreferenceManager.getDefaultSharedPreferences(context).getLong("LAST_RATING_UPDATED_AT", 0);

            long nowTime = System.currentTimeMillis();
            boolean isEnough = total >= 3;
            // For example, a last prompt eight days ago gives 11520 minutes, which passes. A third
            // run after only two days does not, so the counter keeps growing until a week has
            // passed.
            boolean isLong = updatedAt == 0 || TimeUnit.MILLISECONDS.toMinutes(nowTime - updatedAt) >= 10080;

            if (isEnough && isLong) {
                // Showing resets the counter and stamps the time. Otherwise the incremented
                // counter and the old time are saved, both in one commit.
                total = 0;
                Thread.sleep(2000);
                updatedAt = nowTime;
                eventBus.postSticky(new ShowRatingEvent());
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong("LAST_RATING_UPDATED_AT", updatedAt)
                    .putInt("LAST_RATING_COUNTER", total)
                    .commit();
        }
    }
}
