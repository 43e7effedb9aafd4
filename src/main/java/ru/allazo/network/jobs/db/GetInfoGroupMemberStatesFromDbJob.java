/*
 * Reads every row of the group member states content URI, builds InfoState objects tagged as group
 * member states and posts them in a sticky event.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;

import ru.allazo.db.group.GroupMemberStateContract;
import ru.allazo.eventbus.db.GetGroupMemberStatesFromDbEvent;
import ru.allazo.model.InfoState;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetInfoGroupMemberStatesFromDbJob extends BaseJob {
    public GetInfoGroupMemberStatesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        ArrayList<InfoState> infoStates = new ArrayList<>();
        // With null projection, selection and sort, the query returns all columns of all rows.
        Cursor cursor = context.getContentResolver().query(GroupMemberStateContract.Entry.groupMemberStatesUri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The type tag is the only difference from the game member state job, which uses
                // the same InfoState model with game_member.
                infoStates.add(InfoState.getFromCursor(cursor, InfoState.Type.group_member));
            }
            // Closed only after every row has been converted.
            cursor.close();
        }
        GetGroupMemberStatesFromDbEvent event = new GetGroupMemberStatesFromDbEvent(infoStates);
        postStickyDbEvent(event);
    }
}
