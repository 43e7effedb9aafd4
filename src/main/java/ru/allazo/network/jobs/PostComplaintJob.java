/*
 * High-priority request job that files a complaint about an object. The constructor fills the
 * request parameter map once, and createCall sends that map as is.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import retrofit2.Call;

import ru.allazo.model.Photo;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ComplaintResponse;
import ru.allazo.ui.place.PhotoUtils;

public class PostComplaintJob extends BaseRequestJob {

    public PostComplaintJob(int complaintCauseId, String comment, int placeId, String screen, List<Photo> photos) {
        super(new Params(Priority.highPriority));

        // The cause and object ids are sent as strings; the comment text is put as given.
        requestParams.put("complaint_cause_id", String.valueOf(complaintCauseId));
        requestParams.put("text", comment);
        requestParams.put("object_id", String.valueOf(placeId));

        // from is only sent when the screen name is non-empty.
        if (!TextUtils.isEmpty(screen)) {
            requestParams.put("from", screen);
        }

        // Фото
        if (photos != null && photos.size() > 0) {
            // Sent only when there is at least one photo; PhotoUtils.joinStorageIds turns the list
            // into a single value.
            requestParams.put("image_id", PhotoUtils.joinStorageIds(photos));
        }

    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postComplaint(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ComplaintResponse();
    }

}
