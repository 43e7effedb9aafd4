/*
 * Reverse-geocodes one latitude/longitude pair into a GeocodeAddressPoint and posts it on the
 * event bus as a GeocodeLocationResponse tagged with the job id. onRun first asks the platform
 * Geocoder for one address. Only when that throws an IOException whose message contains "Service
 * not Available" does it fall back to getAddressesFromApi, which calls the Google geocoding web
 * service over OkHttp and rebuilds an Address from the JSON. Anything thrown out of onRun reaches
 * shouldReRunOnThrowable, which hands a fresh response to handleError before the base retry policy
 * decides.
 */
package ru.allazo.network.jobs;

import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.IOException;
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
import ru.allazo.model.GeocodeAddressPoint;
import ru.allazo.model.response.GeocodeLocationResponse;

public class GeocodeLocationJob extends BaseJob {
    /**
     * Coordinates to look up, fixed at construction and read both by the Geocoder call and by the
     * URL built in getAddressesFromApi.
     */
    private Double latitude;
    private Double longitude;

    public GeocodeLocationJob(Double latitude, Double longitude) {
        super(new Params(Priority.highPriority));
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onRun() throws Throwable {
        List<Address> addresses;
        try {
            // maxResults is 1, so at most one address comes back, and the list may be empty when
            // nothing is found.
            addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            // The fallback is chosen by message text only; any other IOException is rethrown and
            // goes on to shouldReRunOnThrowable.
            if (e.getMessage().contains("Service not Available")) {
                addresses = getAddressesFromApi();
            } else {
                throw e;
            }
        }

        GeocodeLocationResponse response = new GeocodeLocationResponse();
        // With no address, success is never set to true and result is never assigned, but the
        // response is still posted so the listener for this job id hears back.
        if (addresses.size() > 0) {
            Address address = addresses.get(0);

            String countryName = address.getCountryName();
            String locality = address.getLocality();
            String thoroughfare = address.getThoroughfare();
            String subThoroughfare = address.getSubThoroughfare();
            // These locals shadow the fields, so the posted point carries the coordinates of the
            // found address, which may differ from the requested ones.
            double latitude = address.getLatitude();
            double longitude = address.getLongitude();

            response.result = new GeocodeAddressPoint(countryName, locality, thoroughfare,
                    subThoroughfare, latitude, longitude);
            response.success = true;
        }
        response.setJobId(jobId);
        eventBus.post(response);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        handleError(new GeocodeLocationResponse(), throwable);
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    /**
     * Get address via api request (if no response from the geocoder library)
     *
     * @return address
     */
    private List<Address> getAddressesFromApi() throws IOException, JSONException {
        // Returns an empty list, not null, on an HTTP failure, a missing body, a status other than
        // OK or zero results, and onRun then posts an unsuccessful response.
        List<Address> addresses = new ArrayList<>();

        OkHttpClient client = new OkHttpClient();
        // Locale.ENGLISH fixes a dot as the decimal mark, and %f prints six decimals, so latitude
        // 55.75 becomes 55.750000. The language parameter is concatenated outside the format
        // arguments from the default locale's country code, and the whole URL passes through
        // onServerHost.
        Request request = new Request.Builder()
                .url(onServerHost(String.format(Locale.ENGLISH, "https://maps.googleapis.com/maps/api/geocode/json?key=%1$s&latlng=%2$f,%3$f&sensor=true&language=" + Locale.getDefault().getCountry(),
                        context.getString(R.string.google_maps_key), latitude, longitude)))
                .build();
        // execute() is synchronous and runs on the job thread, and network errors surface as
        // IOException out of onRun.
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                JSONObject result = new JSONObject(body.string());

                if ("OK".equalsIgnoreCase(result.getString("status"))) {
                    JSONArray results = result.getJSONArray("results");
                    if (results.length() > 0) {
                        JSONObject addressObject = results.getJSONObject(0);
                        Address address = new Address(Locale.ENGLISH);

                        JSONArray addressComponents = addressObject.getJSONArray("address_components");
                        // Each component is matched on its first type only, and when two
                        // components share that type the later one wins. getString(0) throws
                        // JSONException if a types array is empty.
                        for (int index = 0; index < addressComponents.length(); index++) {
                            if (addressComponents.getJSONObject(index).getJSONArray("types").getString(0).equals("country"))
                                address.setCountryName(addressComponents.getJSONObject(index).getString("long_name"));
                            if (addressComponents.getJSONObject(index).getJSONArray("types").getString(0).equals("locality"))
                                address.setLocality(addressComponents.getJSONObject(index).getString("long_name"));
                            if (addressComponents.getJSONObject(index).getJSONArray("types").getString(0).equals("route"))
                                address.setThoroughfare(addressComponents.getJSONObject(index).getString("long_name"));
                            if (addressComponents.getJSONObject(index).getJSONArray("types").getString(0).equals("street_number"))
                                address.setSubThoroughfare(addressComponents.getJSONObject(index).getString("long_name"));
                        }

                        // The coordinates are those the service returns for the first result, not
                        // the ones that were sent.
                        JSONObject geometry = addressObject.getJSONObject("geometry").getJSONObject("location");
                        address.setLatitude(geometry.getDouble("lat"));
                        address.setLongitude(geometry.getDouble("lng"));

                        addresses.add(address);
                    }
                }
            }
        }

        return addresses;
    }
}
