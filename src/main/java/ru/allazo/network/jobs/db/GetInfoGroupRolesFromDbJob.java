/*
 * Reads every row of the group roles content URI, builds InfoRole objects tagged as group roles
 * and posts them in a sticky event.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;

import ru.allazo.db.group.GroupRoleContract;
import ru.allazo.eventbus.db.GetGroupRolesFromDbEvent;
import ru.allazo.model.InfoRole;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetInfoGroupRolesFromDbJob extends BaseJob {

    public GetInfoGroupRolesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        ArrayList<InfoRole> infoRoles = new ArrayList<>();
        // With null projection, selection and sort, the query returns all columns of all rows.
        Cursor cursor = context.getContentResolver().query(GroupRoleContract.Entry.groupRolesUri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The game roles job builds the same InfoRole model tagged game, so this tag is
                // what keeps the two lists apart.
                infoRoles.add(InfoRole.getFromCursor(cursor, InfoRole.Type.group));
            }
            // Closed only after every row has been converted.
            cursor.close();
        }
        GetGroupRolesFromDbEvent event = new GetGroupRolesFromDbEvent(infoRoles);
        postStickyDbEvent(event);
    }
}
