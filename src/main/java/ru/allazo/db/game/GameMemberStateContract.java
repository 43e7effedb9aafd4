/*
 * Holds only the content uri for game member states: the inherited contentUri with
 * "gameMemberStates" appended. No instances can be made.
 */
package ru.allazo.db.game;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class GameMemberStateContract extends BaseContract {

    private GameMemberStateContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri gameMemberStatesUri = contentUri.buildUpon().appendPath("gameMemberStates").build();

    }
}
