/*
 * Lets the user pick the start date of a game being created or edited, optionally with a repeat
 * rule, and writes both into the cached game. onCreate gives the fragment a title chosen by the
 * action, the current start time, a cache entry for the existing repeat and the original repeat
 * key. onDateSet merges the picked day into the old start time, stores the game under the game key
 * and returns that key. A RESULT_OK for request 2016 instead closes this screen with a bare
 * RESULT_OK.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Calendar;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.model.Game;
import ru.allazo.model.GameRepeat;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.fragments.GamesCreateStartDateFragment;
import ru.allazo.uikit.R;

/**
 * Активити, которое устанавливает и отображает состояние даты начала мероприятия у создаваемого/редактируемого события.
 *
 * @see GamesCreateStartDateFragment
 */
public class GamesCreateUpdateStartDateActivity extends BaseGamesChangeActivity
        implements GamesCreateStartDateFragment.GameDateOnSetListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // The create action gets one title string, while edit and copy share the other.
            final String title = getString(
                    getAction().equals(GameParams.Action.Create)
                            ? R.string.games_create_update_start_date_activity_text : R.string.games_create_update_start_date_activity_text_2
            );
            final Game game = getGame();
            final String repeatKey = getIntent().getStringExtra("EXTRA_GAME_REPEAT_ORIGINAL_KEY");

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container,
                            GamesCreateStartDateFragment.newInstance(title, game.getStart_time(), cache.saveModelObject(game.getGame_repeat()), repeatKey)
                    )
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A success of request 2016 is passed straight through to the caller without a game key.
        if (requestCode == 2016 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDateSet(Calendar date, GameRepeat repeat) {
        final Game game = getGame();
        final Calendar genuineDate = Calendar.getInstance();

        // A start time of 0 means none has been set yet. An existing one is loaded in UTC, so only
        // the date fields change and the stored hour and minute stay as they were.
        if (game.getStart_time() != 0) {
            genuineDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            genuineDate.setTimeInMillis(game.getStart_time());
        } else {
            // With no prior time, the current hour is kept and the minute of the picked Calendar
            // is rounded down to a multiple of five by integer division. For example, 37 / 5 = 7,
            // and 7 * 5 = 35.
            genuineDate.set(Calendar.MINUTE, (int) Math.floor(date.get(Calendar.MINUTE) / 5) * 5);
        }

        // Only year, month and day come from the picked date. The time of day comes from the
        // branch above.
        genuineDate.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        game.setStart_time(MyDateUtils.toLocalTime(genuineDate.getTimeInMillis(), genuineDate.getTimeZone()));
        game.setGame_repeat(repeat);

        cache.putModelObject(getGameKey(), game);

        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", getGameKey()));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор даты при создании мероприятия";
    }
}
