/*
 * Fetches address autocomplete predictions for a query, optionally biased by a location, through
 * JobUtils and a GoogleApiClient. It posts the predictions as a sticky AutocompleteAddressResponse
 * tagged with this job's id. A null result becomes an IOException, and shouldReRunOnThrowable
 * turns that into a sticky error response.
 */
package ru.allazo.network.jobs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;

import java.io.IOException;
import java.util.List;

import ru.allazo.model.LatitudeLongitude;
import ru.allazo.model.response.AutocompleteAddressResponse;

public class AutocompleteAddressJob extends BaseJob {
    private String addressQuery;
    private GoogleApiClient apiClient;
    private LatitudeLongitude location;

    public AutocompleteAddressJob(GoogleApiClient apiClient, String addressQuery, @Nullable LatitudeLongitude location) {
        super(new Params(Priority.highPriority));
        this.addressQuery = addressQuery;
        this.apiClient = apiClient;
        this.location = location;
    }

    @Override
    public void onRun() throws Throwable {
        List<AutocompletePrediction> result = JobUtils.getAutocompletePredictions(apiClient, addressQuery, location);
        if (result == null) {
            // Throwing sends a null result through shouldReRunOnThrowable, so subscribers receive
            // an error response rather than nothing.
            throw new IOException("Load autocomplete predictions failed");
        }
        AutocompleteAddressResponse response = new AutocompleteAddressResponse();
        response.success = true;
        response.result = result;
        // Tagged with the job id so a subscriber can tell its own response from those of other
        // autocomplete jobs.
        response.setJobId(jobId);
        eventBus.postSticky(response);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Posts the error response first; the base implementation then logs and declines the
        // retry.
        handleError(new AutocompleteAddressResponse(), throwable);
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }
}
