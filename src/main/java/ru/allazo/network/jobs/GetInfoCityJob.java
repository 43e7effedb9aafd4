/*
 * Queries city information through api.getInfoCity with no parameters, by name, or by coordinates.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.InfoCityResponse;

public class GetInfoCityJob extends BaseRequestJob {

    public GetInfoCityJob() {
        super(new Params(Priority.highPriority));
    }

    public GetInfoCityJob(String name) {
        this();

        // A null or empty name leaves the map empty, giving the same request as the no-argument
        // constructor.
        if (!TextUtils.isEmpty(name)) {
            requestParams.put("name", name);
        }
    }

    public GetInfoCityJob(Double lat, Double lng) {
        this();
        // Coordinates are converted with String.valueOf, so 55.75 is sent as "55.75".
        requestParams.put("lat", String.valueOf(lat));
        requestParams.put("lng", String.valueOf(lng));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getInfoCity(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new InfoCityResponse();
    }
}
