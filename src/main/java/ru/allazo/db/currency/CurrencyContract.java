/*
 * Holds only the currencies content uri: the inherited contentUri with "currencies" appended. The
 * private constructor prevents instances.
 */
package ru.allazo.db.currency;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class CurrencyContract extends BaseContract {

    private CurrencyContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri currenciesUri = contentUri.buildUpon().appendPath("currencies").build();

    }
}
