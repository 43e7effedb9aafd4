/*
 * Signs in with a social token at high priority, choosing the Google, VK or Facebook endpoint by
 * login type. On success the result decides what is stored. A user with a token becomes the new
 * session and gets the city check, a user without a token only updates the local user, and a null
 * user changes nothing.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserResponse;
import ru.allazo.ui.user.UserParams;

@SuppressWarnings("ALL")
public class PostUserSocialJob extends BaseRequestJob
{
    String socialToken;
    UserParams.LoginType loginType;

    public PostUserSocialJob(String socialToken, UserParams.LoginType loginType)
    {
        super(new Params(Priority.highPriority));
        this.socialToken = socialToken;
        this.loginType = loginType;
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        // equals is called on loginType, so a null loginType throws NullPointerException here.
        if (loginType.equals(UserParams.LoginType.Google))
        {
            return api.postUserGoogle(socialToken);
        } else if (loginType.equals(UserParams.LoginType.Vk))
        {
            return api.postUserVk(socialToken);
        } else if (loginType.equals(UserParams.LoginType.Facebook))
        {
            return api.postUserFacebook(socialToken);
        }
        // Any login type other than the three above returns null here.
        return null;
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException,
            GroupJobException
    {
        UserResponse userResponse = (UserResponse) response;
        if (userResponse.result.user != null)
        {
            // TextUtils.isEmpty treats both null and "" as no token, so either case leads only to
            // updateUser.
            if (!TextUtils.isEmpty(userResponse.result.token))
            {
                updateUserSession(userResponse.result.user, userResponse.result.token);
                requestCityIfMissing(userResponse.result.user);
            } else
            {
                updateUser(userResponse.result.user);
            }
        }
    }
}
