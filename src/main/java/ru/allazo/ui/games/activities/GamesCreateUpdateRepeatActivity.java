/*
 * Hosts the fragment that sets how a game repeats, and hands the chosen repeat back to the caller.
 * Both the repeat key and the original repeat key must arrive as intent extras. If either is
 * missing, no fragment is added and the screen stays empty. onRepeatSet stores the repeat in the
 * cache under the repeat key and returns that key with RESULT_OK.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Calendar;

import ru.allazo.model.GameRepeat;
import ru.allazo.ui.games.fragments.GamesCreateRepeatFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

/**
 * Активити, которое устанавливает и отображает параметры для повторения события
 *
 * @see GamesCreateRepeatFragment
 */
public class GamesCreateUpdateRepeatActivity extends BaseNavigationDrawerWithToolbarActivity implements GamesCreateRepeatFragment.GameRepeatOnSetListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String repeatKey = getIntent().getStringExtra("EXTRA_GAME_REPEAT_KEY");
        final String repeatOriginalKey = getIntent().getStringExtra("EXTRA_GAME_REPEAT_ORIGINAL_KEY");

        if (savedInstanceState == null && repeatKey != null && repeatOriginalKey != null) {

            // If the caller gave no start date, the current moment is used as the start of the
            // repetition.
            final long startDate = getIntent().getLongExtra(
                    "EXTRA_START_DATE_REPEATING",
                    Calendar.getInstance().getTimeInMillis()
            );

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container,
                            GamesCreateRepeatFragment.newInstance(repeatKey, repeatOriginalKey, startDate)
                    )
                    .commit();
        }
    }

    @Override
    public void onRepeatSet(GameRepeat repeat) {
        // The key is read again from the intent rather than from a field, so it is the same key
        // onCreate checked, including after recreation.
        final String repeatKey = getIntent().getStringExtra("EXTRA_GAME_REPEAT_KEY");

        cache.putModelObject(repeatKey, repeat);

        // Only the key is returned, so the caller reads the repeat back from the cache entry
        // written just above.
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_REPEAT_KEY", repeatKey));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Задание повторения мероприятия";
    }
}
