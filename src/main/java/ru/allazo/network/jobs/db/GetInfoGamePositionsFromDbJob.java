/*
 * Reads game positions from the game positions content URI, optionally limited to one game
 * pattern, and posts them in a sticky event.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.db.game.GamePositionContract;
import ru.allazo.eventbus.db.GetGamePositionsFromDbEvent;
import ru.allazo.model.GamePosition;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetInfoGamePositionsFromDbJob extends BaseJob {
    /**
     * A positive value selects one pattern; 0 or a negative value means no filter.
     */
    private int gamePatternId;

    public GetInfoGamePositionsFromDbJob(int gamePatternId) {
        super(new Params(Priority.urgentPriority));
        this.gamePatternId = gamePatternId;
    }

    @Override
    public void onRun() throws Throwable {

        // Both values are chosen together, so the selection and its argument always agree. Id 5
        // gives "game_pattern_id = ?" with {"5"}, and id 0 gives null for both, which returns
        // every position.
        String selection = gamePatternId > 0 ? "game_pattern_id = ?" : null;
        String[] selectionArgs = gamePatternId > 0 ? new String[]{String.valueOf(gamePatternId)} : null;

        List<GamePosition> positions = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(GamePositionContract.Entry.gamePositionsUri, null, selection, selectionArgs, null);
        // A null cursor leaves the list empty, and the event is still posted.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                positions.add(GamePosition.getFromCursor(cursor));
            }
            // Closed only after every row has been converted.
            cursor.close();
        }
        GetGamePositionsFromDbEvent event = new GetGamePositionsFromDbEvent(positions);
        postStickyDbEvent(event);
    }
}
