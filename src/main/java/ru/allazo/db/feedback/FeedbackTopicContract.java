/*
 * Holds only the feedback topics content uri: the inherited contentUri with "feedbackTopics"
 * appended. The private constructor prevents instances.
 */
package ru.allazo.db.feedback;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class FeedbackTopicContract extends BaseContract {

    private FeedbackTopicContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri feedbackTopicsUri = contentUri.buildUpon().appendPath("feedbackTopics").build();

    }
}
