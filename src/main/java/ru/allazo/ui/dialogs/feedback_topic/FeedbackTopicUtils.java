/*
 * Returns a feedback topic's name, or an empty string when the name is null. The topic itself must
 * be non-null.
 */
package ru.allazo.ui.dialogs.feedback_topic;

import ru.allazo.model.FeedbackTopic;

public class FeedbackTopicUtils {
    public static String getNameOrEmpty(FeedbackTopic feedbackTopic) {
        String result;
        if(feedbackTopic.getName() != null) {
            result = feedbackTopic.getName();
        } else {
            result = "";
        }
        return result;
    }

}
