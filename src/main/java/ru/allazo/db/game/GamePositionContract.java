/*
 * Holds only the game positions content uri: the inherited contentUri with "gamePositions"
 * appended. The private constructor prevents instances.
 */
package ru.allazo.db.game;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class GamePositionContract extends BaseContract {

    private GamePositionContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri gamePositionsUri = contentUri.buildUpon().appendPath("gamePositions").build();

    }
}
