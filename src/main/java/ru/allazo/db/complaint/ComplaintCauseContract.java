/*
 * Holds only the complaint causes content uri: the inherited contentUri with "complaintCauses"
 * appended. The private constructor prevents instances.
 */
package ru.allazo.db.complaint;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class ComplaintCauseContract extends BaseContract {

    private ComplaintCauseContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri complaintCausesUri = contentUri.buildUpon().appendPath("complaintCauses").build();

    }
}
