/*
 * Part of the play-services-places stand-in (see Places for the two endpoints): asks the app's
 * server over HTTP and turns the JSON into predictions and places. A request runs when its
 * PendingResult is awaited (on the caller's thread: the app awaits inside its jobs) or, with
 * setResultCallback, on a background thread with the result posted to the main thread.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class PlacesServer {
    /** The key the app's debug screen writes the server address under. */
    static final String SERVER_URL_KEY = "DEBUG_SERVER_URL";
    /** The server the app talks to when no address was set there. */
    static final String DEFAULT_SERVER_URL = "https://api.allazo.com/";
    private static final long DEFAULT_TIMEOUT_SECONDS = 30;

    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    private PlacesServer() {
    }

    static PendingResult<AutocompletePredictionBuffer> autocomplete(Context context, final String query,
            final LatLngBounds bounds, final AutocompleteFilter filter) {
        final HttpUrl base = serverUrl(context);
        return new HttpPendingResult<AutocompletePredictionBuffer>() {
            @Override
            AutocompletePredictionBuffer request(OkHttpClient http) throws IOException {
                HttpUrl.Builder url = base.newBuilder().addPathSegment("geo").addPathSegment("autocomplete")
                        .addQueryParameter("query", query != null ? query : "")
                        .addQueryParameter("type", String.valueOf(
                                filter != null ? filter.getTypeFilter() : AutocompleteFilter.TYPE_FILTER_NONE));
                if (bounds != null) {
                    LatLng center = bounds.getCenter();
                    url.addQueryParameter("lat", String.valueOf(center.latitude))
                            .addQueryParameter("lng", String.valueOf(center.longitude));
                }
                JsonObject json = get(http, url.build());
                if (json == null) {
                    return failed(new Status(CommonStatusCodes.ERROR, "Not found"));
                }
                List<AutocompletePrediction> predictions = new ArrayList<>();
                if (json.has("predictions") && json.get("predictions").isJsonArray()) {
                    for (JsonElement element : json.getAsJsonArray("predictions")) {
                        JsonObject item = element.getAsJsonObject();
                        predictions.add(new Prediction(text(item, "place_id"), text(item, "primary_text"),
                                text(item, "secondary_text"), text(item, "full_text")));
                    }
                }
                return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions);
            }

            @Override
            AutocompletePredictionBuffer failed(Status status) {
                return new AutocompletePredictionBuffer(status, null);
            }
        };
    }

    static PendingResult<PlaceBuffer> placesById(Context context, final String... placeIds) {
        final HttpUrl base = serverUrl(context);
        return new HttpPendingResult<PlaceBuffer>() {
            @Override
            PlaceBuffer request(OkHttpClient http) throws IOException {
                List<Place> places = new ArrayList<>();
                for (String placeId : placeIds) {
                    JsonObject json = get(http, base.newBuilder().addPathSegment("geo").addPathSegment("places")
                            .addPathSegment(placeId != null ? placeId : "").build());
                    if (json == null || !json.has("place") || !json.get("place").isJsonObject()) {
                        return failed(new Status(CommonStatusCodes.ERROR, "Place not found: " + placeId));
                    }
                    JsonObject place = json.getAsJsonObject("place");
                    places.add(new FoundPlace(text(place, "id"), text(place, "name"), text(place, "address"),
                            new LatLng(number(place, "lat"), number(place, "lng"))));
                }
                return new PlaceBuffer(Status.RESULT_SUCCESS, places);
            }

            @Override
            PlaceBuffer failed(Status status) {
                return new PlaceBuffer(status, null);
            }
        };
    }

    private static HttpUrl serverUrl(Context context) {
        String url = null;
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            url = preferences.getString(SERVER_URL_KEY, null);
        }
        HttpUrl parsed = url != null ? HttpUrl.parse(url.trim()) : null;
        if (parsed == null) {
            parsed = HttpUrl.parse(DEFAULT_SERVER_URL);
        }
        return parsed;
    }

    /** The JSON object answered, or null for 404; other HTTP errors throw. */
    private static JsonObject get(OkHttpClient http, HttpUrl url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        Response response = http.newCall(request).execute();
        try {
            if (response.code() == 404) {
                return null;
            }
            if (!response.isSuccessful()) {
                throw new HttpException(response.code());
            }
            ResponseBody body = response.body();
            JsonElement json = new JsonParser().parse(body != null ? body.string() : "{}");
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } finally {
            response.close();
        }
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : null;
    }

    private static double number(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() ? value.getAsDouble() : 0;
    }

    private static final class HttpException extends IOException {
        final int code;

        HttpException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private abstract static class HttpPendingResult<R extends Result> extends PendingResult<R> {
        private volatile boolean canceled;

        abstract R request(OkHttpClient http) throws IOException;

        abstract R failed(Status status);

        @Override
        public R await() {
            return run(HTTP);
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return run(HTTP.newBuilder().callTimeout(time, unit).build());
        }

        /**
         * Each await or setResultCallback makes a new HTTP request; the library's PendingResult
         * holds one result, which can be consumed only once.
         */
        private R run(OkHttpClient http) {
            // Cancel is checked only before the request starts: one already under way still
            // finishes and its result is returned, while the library's await on a canceled result
            // gives CANCELED.
            if (canceled) {
                return failed(Status.RESULT_CANCELED);
            }
            try {
                return request(http);
            } catch (HttpException e) {
                return failed(new Status(CommonStatusCodes.ERROR, e.getMessage()));
            } catch (InterruptedIOException e) {
                return failed(Status.RESULT_TIMEOUT);
            } catch (IOException | RuntimeException e) {
                return failed(new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e.getMessage())));
            }
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            start(callback, HTTP);
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback, long time, TimeUnit unit) {
            start(callback, HTTP.newBuilder().callTimeout(time, unit).build());
        }

        private void start(final ResultCallback<? super R> callback, final OkHttpClient http) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final R result = HttpPendingResult.this.run(http);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) {
                                callback.onResult(result);
                            }
                        }
                    });
                }
            }, "Places-request").start();
        }
    }

    private static final class Prediction implements AutocompletePrediction {
        private final String placeId;
        private final String primaryText;
        private final String secondaryText;
        private final String fullText;

        Prediction(String placeId, String primaryText, String secondaryText, String fullText) {
            this.placeId = placeId;
            this.primaryText = primaryText != null ? primaryText : "";
            this.secondaryText = secondaryText != null ? secondaryText : "";
            this.fullText = fullText != null ? fullText
                    : (this.secondaryText.isEmpty() ? this.primaryText : this.primaryText + ", " + this.secondaryText);
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return fullText;
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return primaryText;
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return secondaryText;
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        @Override
        public AutocompletePrediction freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }

    private static final class FoundPlace implements Place {
        private final String id;
        private final String name;
        private final String address;
        private final LatLng latLng;

        FoundPlace(String id, String name, String address, LatLng latLng) {
            this.id = id;
            this.name = name != null ? name : "";
            this.address = address != null ? address : "";
            this.latLng = latLng;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }

        @Override
        public Place freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }
}
