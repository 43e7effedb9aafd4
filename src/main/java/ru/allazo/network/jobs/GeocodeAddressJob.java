/*
 * Turns an address string into latitude and longitude and posts the result as a sticky
 * GeocodeAddressResponse tagged with the job id. It asks the platform Geocoder for one match. If
 * that fails with a service-not-available IOException, it falls back to nextJobId, which queries a
 * web geocoding API over OkHttp. An empty result still posts a response with its fields at their
 * defaults, and each throwable reaching the retry hook is reported through handleError.
 */
package ru.allazo.network.jobs;

import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.allazo.R;
import ru.allazo.model.response.GeocodeAddressResponse;

public class GeocodeAddressJob extends BaseJob {

    private String address;

    public GeocodeAddressJob(String address) {
        super(new Params(Priority.highPriority));
        this.address = address;
    }

    @Override
    public void onRun() throws Throwable {
        List<Address> result;

        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            result = geocoder.getFromLocationName(address, 1);
        } catch (IOException e) {
            // Fall back to the web geocoding service when the platform geocoder is unavailable
            if (e.getMessage().contains("Service not Available")) {
                result = nextJobId();
            } else {
                // Any other IOException is rethrown, so it goes to shouldReRunOnThrowable.
                throw e;
            }
        }

        GeocodeAddressResponse response = new GeocodeAddressResponse();

        // Only the first match is read; with none, lat, lng and success stay at their defaults.
        if (result.size() > 0) {
            Address location = result.get(0);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            response.lat = latitude;
            response.lng = longitude;
            response.success = true;
        }

        response.setJobId(jobId);
        eventBus.postSticky(response);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        handleError(new GeocodeAddressResponse(), throwable);
        // Reports an error response for each throwable before deferring to the base retry rule, so
        // a job that is retried can report more than once.
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    /**
     * Returns at most one Address, built from the first result's geometry location. The list stays
     * empty when the reply is unsuccessful, has no body, has a status other than OK, or has no
     * results. Missing JSON keys throw JSONException.
     */
    private List<Address> nextJobId() throws IOException, JSONException {
        List<Address> result = new ArrayList<>();

        OkHttpClient client = new OkHttpClient();

        String apiKey = context.getString(R.string.google_maps_key);
        String url = String.format(
                Locale.ENGLISH,
                "https://maps.googleapis.com/maps/api/geocode/json?key=%1$s&address=%2$s&sensor=true",
                apiKey, URLEncoder.encode(address, "UTF-8"));
        Request request = new Request.Builder()
                .url(onServerHost(url))
                .build();

        Response response = client.newCall(request).execute();

        if (response.isSuccessful()) {
            ResponseBody body = response.body();

            if (body != null) {
                JSONObject jsonResponse = new JSONObject(body.string());
                String status = jsonResponse.getString("status");

                if ("OK".equalsIgnoreCase(status)) {
                    JSONArray results = jsonResponse.getJSONArray("results");

                    if (results.length() > 0) {
                        JSONObject firstObject = results.getJSONObject(0);
                        // Locale.ENGLISH only sets the Address locale; only latitude and longitude
                        // are filled in.
                        Address address = new Address(Locale.ENGLISH);

                        JSONObject geometry = firstObject.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");

                        address.setLatitude(location.getDouble("lat"));
                        address.setLongitude(location.getDouble("lng"));

                        result.add(address);
                    }
                }
            }
        }

        return result;
    }
}
