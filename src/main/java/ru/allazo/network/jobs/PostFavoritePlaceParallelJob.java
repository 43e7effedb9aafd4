/*
 * High-priority parallel request job that adds or removes a favorite place and reports through
 * FavoritePlaceParallelResponse. Removal is the same POST carrying an extra parameter.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseParallelResponse;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FavoritePlaceParallelResponse;
import ru.allazo.model.response.FavoritePlaceResponse;

public class PostFavoritePlaceParallelJob extends BaseRequestParallelJob {

    private int placeId;

    public PostFavoritePlaceParallelJob(int placeId, boolean add) {
        super(new Params(Priority.highPriority));
        this.placeId = placeId;

        if (!add) {
            // Removal goes through the same endpoint as adding, with _method=delete in the
            // parameters.
            requestParams.put("_method", "delete");
        }
    }

    @Override
    protected Call<? extends BaseResponse> createRequestCall() {
        return api.postFavoritePlace(placeId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new FavoritePlaceResponse(placeId);
    }

    @Override
    protected BaseParallelResponse createParallelResponse() {
        return new FavoritePlaceParallelResponse();
    }

    /**
     * The place id is set on the parsed response so it carries which place the result is for.
     */
    @Override
    protected void onResponseBody(BaseResponse response) {
        ((FavoritePlaceResponse) response).setPlaceId(placeId);
    }

}
