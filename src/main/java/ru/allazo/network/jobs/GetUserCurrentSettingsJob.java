/*
 * Fetches one section of the current user's settings, chosen by the setting type and passed to the
 * API as a key string.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserSettingsResponse;
import ru.allazo.ui.user.UserParams;

public class GetUserCurrentSettingsJob extends BaseRequestJob {
    private String settingKey;

    public GetUserCurrentSettingsJob(UserParams.SettingType type) {
        super(new Params(Priority.highPriority));

        // Notify maps to "notify" and Privacy to "privacy"; any other constant leaves settingKey
        // null. A null type throws a NullPointerException at the switch.
        switch (type) {
            case Notify:
                settingKey = "notify";
                break;
            case Privacy:
                settingKey = "privacy";
                break;
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserCurrentSettings(settingKey);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserSettingsResponse();
    }
}
