/*
 * Saves one group of user settings at high priority. The constructor serializes the settings map
 * to JSON with Gson and turns the setting type into the string sent to the API. On success the
 * user from the response is passed to updateUser.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserSettingsResponse;
import ru.allazo.ui.user.UserParams;

@SuppressWarnings("ALL")
public class PostUserSettingsJob extends BaseRequestJob
{
    private String settingsJson;

    private String settingType;

    public PostUserSettingsJob(Map<String, Object> settings, UserParams.SettingType settingType)
    {
        super(new Params(Priority.highPriority));
        Gson gson = new Gson();
        // The JSON is built when the job is created, so the request carries the map's contents as
        // they were at that moment.
        settingsJson = gson.toJson(settings);
        // Notify maps to "notify" and Privacy to "privacy"; a null settingType throws
        // NullPointerException at this switch.
        switch (settingType)
        {
            case Notify:
                this.settingType = "notify";
                break;
            case Privacy:
                this.settingType = "privacy";
                break;
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserCurrentSettings(settingType, settingsJson);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserSettingsResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException,
            GroupJobException
    {
        updateUser(((UserSettingsResponse) response).result.user);
    }
}
