/*
 * Registers the device's Firebase push token and time zone with the server at low priority. The
 * request is skipped when registration is not flagged as needed and the token equals the last
 * saved one. When the response body reports success, it saves the token, time zone, app version
 * and OS version in default shared preferences, and the next run compares against those.
 */
package ru.allazo.network.jobs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.birbit.android.jobqueue.Params;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.TimeZone;

import retrofit2.Response;

import ru.allazo.Preferences;
import ru.allazo.model.Device;
import ru.allazo.model.response.UserDeviceResponse;

@SuppressWarnings("ALL")
public class PostUserDeviceJob extends BaseJob
{
    public PostUserDeviceJob()
    {
        super(new Params(Priority.lowPriority));
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onRun() throws Throwable
    {
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        // A null token is sent and stored as an empty string, which also matches the default
        // returned for a missing "PUSH_TOKEN".
        if (pushToken == null)
        {
            pushToken = "";
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String oldPushToken = pref.getString("PUSH_TOKEN", "");

        // Example: stored "abc", current "abc" and no registration flag means no request is made;
        // a changed token always forces one.
        if (Preferences.isPushRegistrationNeeded(context) || !oldPushToken.equals(pushToken))
        {
            String timeZone = TimeZone.getDefault().getID();

            Device device = new Device();
            device.setPush_token(pushToken);
            device.setTime_zone(timeZone);

            final Response<UserDeviceResponse> response = api.postUserDevice(device.getMapRequest()).execute();
            if (response.isSuccessful())
            {
                if (response.body().success)
                {
                    // commit() writes synchronously, so the saved values are in place before
                    // handleApiResponse runs; the version code and name are fixed literals.
                    pref.edit()
                            .putString("PUSH_TOKEN", pushToken)
                            .putBoolean("SENT_PUSH_TOKEN_TO_SERVER", true)
                            .putString("TIME_ZONE", timeZone)
                            .putInt("DEVICE_APP_VERSION_CODE", 227)
                            .putString("DEVICE_APP_VERSION_NAME", "1.16.2")
                            .putString("DEVICE_OS_VERSION", Build.VERSION.RELEASE)
                            .commit();
                }
                handleApiResponse(response);
            }
        }
    }
}
