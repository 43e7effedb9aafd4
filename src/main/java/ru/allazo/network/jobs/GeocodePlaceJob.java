/*
 * Looks up the coordinates of one place id through the Places GeoDataApi of the supplied
 * GoogleApiClient and posts them as a GeocodeAddressResponse tagged with the job id. Any throwable
 * is first passed with a fresh response to handleError, then to the base retry policy.
 */
package ru.allazo.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import ru.allazo.model.response.GeocodeAddressResponse;

public class GeocodePlaceJob extends BaseJob {
    private GoogleApiClient client;
    private String placeId;

    public GeocodePlaceJob(GoogleApiClient client, String placeId) {
        super(new Params(Priority.highPriority));
        this.client = client;
        this.placeId = placeId;
    }

    @Override
    public void onRun() throws Throwable {
        GeocodeAddressResponse geocodeAddressResponse = new GeocodeAddressResponse();
        geocodeAddressResponse.setJobId(jobId);

        PendingResult<PlaceBuffer> result = Places.GeoDataApi.getPlaceById(client, placeId);
        // await() blocks the job thread until the client delivers the buffer.
        PlaceBuffer places = result.await();
        // On a failed status the response is still posted, with success never set to true and no
        // coordinates. On success only the first place in the buffer is read.
        if (places.getStatus().isSuccess()) {
            LatLng location = places.get(0).getLatLng();
            geocodeAddressResponse.lat = location.latitude;
            geocodeAddressResponse.lng = location.longitude;
            geocodeAddressResponse.success = true;
        }

        eventBus.post(geocodeAddressResponse);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        handleError(new GeocodeAddressResponse(), throwable);
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }
}
