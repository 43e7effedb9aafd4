/*
 * Stand-in for com.appsee.Appsee (Appsee session recording SDK). No registry here serves it (the
 * vendor's repository only). Session recording is an outside service that is not rebuilt; the
 * chat adapters mark their text views as sensitive, which is remembered by a view tag only.
 */
package com.appsee;

import android.view.View;

public class Appsee {
    private static final int SENSITIVE_TAG = 0x7e0a0001;

    public static void markViewAsSensitive(View view) {
        if (view != null) {
            view.setTag(SENSITIVE_TAG, Boolean.TRUE);
        }
    }
}
