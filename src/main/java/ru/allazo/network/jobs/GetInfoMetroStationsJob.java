/*
 * Requests the metro stations of one city in a given locale at high priority, giving
 * BaseRequestJob the call and an empty InfoMetroStationsResponse.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.InfoMetroStationsResponse;

public class GetInfoMetroStationsJob extends BaseRequestJob {
    private Integer cityId;
    private String locale;

    public GetInfoMetroStationsJob(int cityId, String locale) {
        super(new Params(Priority.highPriority));
        // Ids of 0 or below are passed to the API as null rather than as an invalid id.
        this.cityId = cityId > 0 ? cityId : null;
        this.locale = locale;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getInfoMetroStations(cityId, locale);
    }

    @Override
    protected BaseResponse createResponse() {
        return new InfoMetroStationsResponse();
    }
}
