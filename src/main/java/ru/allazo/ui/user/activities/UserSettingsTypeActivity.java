/*
 * Shows UserSettingsTypeFragment for the setting type in EXTRA_TYPE, scrolled to the optional
 * EXTRA_SCROLL_TO_KEY, and closes with RESULT_OK once the fragment reports a change.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.fragments.UserSettingsTypeFragment;
import ru.allazo.uikit.R;

public class UserSettingsTypeActivity extends BaseUsersChangeActivity implements UserSettingsTypeFragment.UserSettingsTypeOnChangeListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            UserParams.SettingType settingType = (UserParams.SettingType) getIntent().getSerializableExtra("EXTRA_TYPE");
            String scrollKey = getIntent().getStringExtra("EXTRA_SCROLL_TO_KEY");
            // Without a type no fragment is added and the screen stays empty.
            if (settingType != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, UserSettingsTypeFragment.newInstance(settingType, scrollKey)).commit();
            }
        }
    }

    @Override
    public void onSettingsChanged() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Настройки уведомлений/приватности";
    }
}
