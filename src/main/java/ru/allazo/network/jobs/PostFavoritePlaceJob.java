/*
 * Request job that adds or removes a favorite place, using the place id and parameters set up by
 * BasePostFavoritePlace.
 */
package ru.allazo.network.jobs;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FavoritePlaceResponse;

public class PostFavoritePlaceJob extends BasePostFavoritePlace {

    public PostFavoritePlaceJob(int placeId, boolean add) {
        super(placeId, add);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postFavoritePlace(placeId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new FavoritePlaceResponse(placeId);
    }

}
