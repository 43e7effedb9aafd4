/*
 * Rebuilds every outgoing request with the app's identifying headers before it continues down the
 * OkHttp chain. It adds a bearer Authorization header only when a token is stored, and a device id
 * that is created once and then cached in the default shared preferences. It also adds a JSON
 * "mobile-device" description, a fixed API version and the locale taken from a string resource.
 */
package ru.allazo.network.interceptor;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jaredrummler.android.device.DeviceName;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.Utils;

public class HttpHeaderInterceptor implements Interceptor {
    Context context;

    public HttpHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder requestBuilder = originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body());

        String token = Preferences.getToken(context);
        // Requests go out without an Authorization header when no token is stored.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.header("Authorization", "Bearer " + token);
        }


        String deviceId = PreferenceManager.getDefaultSharedPreferences(context).getString("DUID", "");
        // The id is generated only when the preference is missing or empty. Once saved under
        // "DUID", later requests reuse the same value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Utils.getDeviceId(context);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DUID", deviceId).apply();
        }

        requestBuilder.header("duid", deviceId);
        Log.d("duid_test", deviceId);

        // Serialized to a single-line JSON string and sent as one header value. The app version
        // code and name are fixed literals.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("os", "android");
        jsonObject.addProperty("os_version", android.os.Build.VERSION.RELEASE);
        jsonObject.addProperty("app_version_code", 227);
        jsonObject.addProperty("app_version_name", "1.16.2");
        jsonObject.addProperty("device_model", DeviceName.getDeviceName());
        requestBuilder.header("mobile-device", jsonObject.toString());

        requestBuilder.header("api-version", "1.16");

        // Read from a resource, so the value follows the resource set the app resolves for the
        // current configuration.
        String locale = context.getString(R.string.current_locale);
        requestBuilder.header("locale", locale);

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
