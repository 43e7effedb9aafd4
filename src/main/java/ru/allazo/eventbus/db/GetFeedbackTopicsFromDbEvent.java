/*
 * Wraps a list of feedback topics plus the inherited code, fixed at construction.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.FeedbackTopic;

public class GetFeedbackTopicsFromDbEvent extends BaseDbEvent {

    private List<FeedbackTopic> topics;

    public GetFeedbackTopicsFromDbEvent(List<FeedbackTopic> topics) {
        this.topics = topics;
    }

    public List<FeedbackTopic> getTopics() {
        return topics;
    }
}
