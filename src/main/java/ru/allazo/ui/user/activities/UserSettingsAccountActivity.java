/*
 * Hosts UserSettingsAccountFragment and completes a VK SDK login for it. The login result comes
 * back through onActivityResult, and a non-null token is passed to the fragment in the container
 * when it implements UpdatableVkLoginFragment.
 */
package ru.allazo.ui.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import ru.allazo.ui.user.fragments.UserSettingsAccountFragment;
import ru.allazo.ui.user_auth.UpdatableVkLoginFragment;
import ru.allazo.uikit.R;

public class UserSettingsAccountActivity extends BaseUsersChangeActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            UserSettingsAccountFragment userSettingsAccountFragment = UserSettingsAccountFragment.newInstance(onUserCurrentChanged());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, userSettingsAccountFragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns true when it handled the result as a VK login; only
        // results it does not handle go on to the superclass.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data,
                new VKCallback<VKAccessToken>() {
                    @Override
                    public void onResult(VKAccessToken result) {
                        // The fragment is told only when the access token is not null. The token and
                        // the email are passed as they are. VK errors are ignored.
                        if (result.accessToken != null) {
                            // The fragment is looked up when the callback runs, so one restored
                            // after recreation still receives the login.
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                            if (fragment != null && fragment instanceof UpdatableVkLoginFragment) {
                                ((UpdatableVkLoginFragment) fragment).onVkLoginSuccess(result.accessToken, result.email);
                            }
                        }
                    }

                    @Override
                    public void onError(VKError error) {
                    }
                })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Настройки аккаунта";
    }
}
