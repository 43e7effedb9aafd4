/*
 * Holds only the sticker packs content uri: the inherited contentUri with "stickerPacks" appended.
 * The private constructor prevents instances.
 */
package ru.allazo.db.sticker;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class StickerPackContract extends BaseContract {

    private StickerPackContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri stickerPacksUri = contentUri.buildUpon().appendPath("stickerPacks").build();

    }
}
