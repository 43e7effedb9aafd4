/*
 * Pairs the server's answer envelope with a place id set locally, through either the constructor
 * or setPlaceId.
 */
package ru.allazo.model.response;

/**
 * Answer to adding or removing a favorite place. The server sends only the envelope; the job
 * sets the place id so that subscribers know which place the answer is for.
 */
public class FavoritePlaceResponse extends BaseResponse {
    private int placeId;

    public FavoritePlaceResponse(int placeId) {
        this.placeId = placeId;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }
}
