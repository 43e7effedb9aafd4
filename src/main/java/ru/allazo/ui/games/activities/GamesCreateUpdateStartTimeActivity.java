/*
 * Lets the user pick the start hour and minute of a game being created or edited, and writes them
 * into the cached game. onCreate shows the picker with a title chosen by the action and with the
 * current start time. onTimeSelected merges the choice into that time, caches the game under the
 * game key and returns the key with RESULT_OK. A RESULT_OK for request 2016 closes the screen with
 * a bare RESULT_OK.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Calendar;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.model.Game;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.fragments.GamesCreateStartTimeFragment;
import ru.allazo.uikit.R;

/**
 * Активити, которое устанавливает и отображает состояние времени начала мероприятия у создаваемого/редактируемого события.
 *
 * @see GamesCreateStartTimeFragment
 */
public class GamesCreateUpdateStartTimeActivity extends BaseGamesChangeActivity implements GamesCreateStartTimeFragment.TimeOnSelectListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // The create action uses one title, while edit and copy share the other.
            final String title = getString(
                    getAction().equals(GameParams.Action.Create)
                            ? R.string.games_create_update_start_time_activity_text : R.string.games_create_update_start_time_activity_text_2
            );
            final Game game = getGame();

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container,
                            GamesCreateStartTimeFragment.newInstance(title, game.getStart_time())
                    )
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A success of request 2016 is forwarded without a game key.
        if (requestCode == 2016 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onTimeSelected(int hour, int minute) {
        final Game game = getGame();
        final Calendar genuineTime = Calendar.getInstance();

        // A start time of 0 means none is set yet, so today's date in the device time zone is
        // kept. Otherwise the stored value is read in UTC, so its date survives and only the hour
        // and minute are replaced.
        if (game.getStart_time() != 0) {
            genuineTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            genuineTime.setTimeInMillis(game.getStart_time());
        }

        // Seconds and milliseconds are not reset. For example, picking 18:30 on a stored 10:00
        // gives 18:30 on the same day.
        genuineTime.set(Calendar.HOUR_OF_DAY, hour);
        genuineTime.set(Calendar.MINUTE, minute);
        game.setStart_time(MyDateUtils.toLocalTime(genuineTime.getTimeInMillis(), genuineTime.getTimeZone()));

        cache.putModelObject(getGameKey(), game);

        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", getGameKey()));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор времени при создании мероприятия";
    }
}
