/*
 * Reads every row of the game member states content URI, builds InfoState objects tagged as game
 * member states and posts them in a sticky event.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;

import ru.allazo.db.game.GameMemberStateContract;
import ru.allazo.eventbus.db.GetGameMemberStatesFromDbEvent;
import ru.allazo.model.InfoState;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetInfoGameMemberStatesFromDbJob extends BaseJob {
    public GetInfoGameMemberStatesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        ArrayList<InfoState> infoStates = new ArrayList<>();
        // With null projection, selection and sort, the query returns all columns of all rows.
        Cursor cursor = context.getContentResolver().query(GameMemberStateContract.Entry.gameMemberStatesUri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The type tag is the only difference from the group member state job, which uses
                // the same InfoState model with group_member.
                infoStates.add(InfoState.getFromCursor(cursor, InfoState.Type.game_member));
            }
            // Closed only after every row has been converted.
            cursor.close();
        }
        GetGameMemberStatesFromDbEvent event = new GetGameMemberStatesFromDbEvent(infoStates);
        postStickyDbEvent(event);
    }
}
