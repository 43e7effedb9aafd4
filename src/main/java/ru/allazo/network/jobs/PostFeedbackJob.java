/*
 * High-priority request job that sends user feedback with optional photos. Three constructors
 * build one parameter map: the base one sets name, email, message and photo ids, and the others
 * chain to it and add topic fields. createCall sends the map as is.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import retrofit2.Call;

import ru.allazo.model.Photo;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FeedbackResponse;
import ru.allazo.ui.place.PhotoUtils;

public class PostFeedbackJob extends BaseRequestJob {

    public PostFeedbackJob(String name, String email, String text, List<Photo> photos) {
        super(new Params(Priority.highPriority));

        requestParams.put("name", name);
        requestParams.put("email", email);
        requestParams.put("message", text);

        // image_id is sent only when there is at least one photo.
        if (photos != null && photos.size() > 0) {
            requestParams.put("image_id", PhotoUtils.joinStorageIds(photos));
        }
    }

    /**
     * Adds a numeric topic_id on top of the base parameters.
     */
    public PostFeedbackJob(String name, String email, int topicId, String text, List<Photo> photos) {
        this(name, email, text, photos);

        requestParams.put("topic_id", String.valueOf(topicId));
    }

    /**
     * Adds a topic_type and an object_id instead of a numeric topic id.
     */
    public PostFeedbackJob(String name, String email, String topicType, String text, int objectId, List<Photo> photos) {
        this(name, email, text, photos);

        requestParams.put("topic_type", topicType);
        requestParams.put("object_id", String.valueOf(objectId));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postFeedback(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new FeedbackResponse();
    }

}
