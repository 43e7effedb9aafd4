/*
 * Holds only the content uri for suggested addresses: the inherited contentUri with
 * "suggestAddresses" appended. The private constructor prevents instances.
 */
package ru.allazo.db.suggest;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class SuggestAddressesContract extends BaseContract {

    private SuggestAddressesContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri suggestAddressesUri = contentUri.buildUpon().appendPath("suggestAddresses").build();

    }
}
