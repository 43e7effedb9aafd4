/*
 * Fetches the latest and minimum supported Android app versions as JSON from a fixed host and
 * saves the latest name and code to default preferences. It then posts a sticky event: the parsed
 * response itself when forceEvent is set, otherwise a forced or optional update event when this
 * build is older. A non-2xx response stores and posts nothing.
 */
package ru.allazo.network.jobs;

import android.annotation.SuppressLint;
import android.preference.PreferenceManager;

import com.birbit.android.jobqueue.Params;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.allazo.eventbus.AppForceUpdateEvent;
import ru.allazo.eventbus.AppUpdateEvent;
import ru.allazo.model.response.LastApiVersionResponse;

public class GetLastApiVersionJob extends BaseJob {
    private String url = "https://api.sports.example/";
    /**
     * Defaults to false, so the no-argument constructor always takes the version-comparison
     * branches.
     */
    private boolean forceEvent;

    public GetLastApiVersionJob() {
        super(new Params(Priority.lowPriority));
    }

    public GetLastApiVersionJob(boolean forceEvent) {
        this();
        this.forceEvent = forceEvent;
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void onRun() throws Throwable {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(onServerHost(url)).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            LastApiVersionResponse v = new Gson().fromJson(json, LastApiVersionResponse.class);

            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("LAST_APP_VERSION", v.getLast_android_app_version())
                    .putInt("LAST_CODE_VERSION", v.getLast_android_code_version())
                    .commit();

            // 227 is the version code of this build
            if (forceEvent) {
                // With forceEvent the response is posted as is, tagged with this job's id,
                // whatever the versions are.
                v.setJobId(jobId);
                eventBus.postSticky(v);
            } else if (227 < v.getSupported_android_code_version()) {
                eventBus.postSticky(new AppForceUpdateEvent(v.getDescription()));
            } else if (227 < v.getLast_android_code_version()) {
                eventBus.postSticky(new AppUpdateEvent(v.getDescription()));
            }
        }
    }
}
