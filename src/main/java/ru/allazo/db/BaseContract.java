/*
 * Root content URI that the contract classes extend with a path segment per table.
 */
package ru.allazo.db;

import android.net.Uri;

public class BaseContract {

    public static final Uri contentUri = Uri.parse("content://ru.allazo.provider");
}
