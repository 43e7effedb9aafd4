/*
 * Requests a page of stored files, optionally narrowed to one destination kind and id. Only the
 * arguments that are given go into requestParams, which is then passed to api.getStorages.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.FileData;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.StoragesGetResponse;

public class GetStoragesJob extends BaseRequestJob {

    public GetStoragesJob(FileData.Destination destination, int destinationId, Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));
        if (destination != null) {
            // Sends the enum constant's declared name exactly as written in FileData.Destination.
            requestParams.put("destination", destination.name());
        }
        // An id of zero or less sends no destination_id, leaving only the kind, if one was given.
        if (destinationId > 0) {
            requestParams.put("destination_id", String.valueOf(destinationId));
        }
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getStorages(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new StoragesGetResponse();
    }
}
