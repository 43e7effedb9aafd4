/*
 * Reads every row of the game roles content URI, builds InfoRole objects tagged as game roles and
 * posts them in a sticky event.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;

import ru.allazo.db.game.GameRoleContract;
import ru.allazo.eventbus.db.GetGameRolesFromDbEvent;
import ru.allazo.model.InfoRole;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetInfoGameRolesFromDbJob extends BaseJob {
    public GetInfoGameRolesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        ArrayList<InfoRole> infoRoles = new ArrayList<>();
        // With null projection, selection and sort, the query returns all columns of all rows.
        Cursor cursor = context.getContentResolver().query(GameRoleContract.Entry.gameRolesUri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The group roles job builds the same InfoRole model tagged group, so this tag is
                // what keeps the two lists apart.
                infoRoles.add(InfoRole.getFromCursor(cursor, InfoRole.Type.game));
            }
            // Closed only after every row has been converted.
            cursor.close();
        }
        GetGameRolesFromDbEvent event = new GetGameRolesFromDbEvent(infoRoles);
        postStickyDbEvent(event);
    }
}
