/*
 * Lets the user pick a sound in SoundSelectFragment and returns it to the calling screen as an
 * activity result. The title and the current sound URI come from the intent and go to the fragment
 * unchanged.
 */
package ru.allazo.ui.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.user.fragments.SoundSelectFragment;
import ru.allazo.uikit.R;

public class UserSettingSoundActivity extends BaseNavigationDrawerWithToolbarActivity implements SoundSelectFragment.SoundOnSelectListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            String title = getIntent().getStringExtra("EXTRA_TITLE");
            String soundUriKey = getIntent().getStringExtra("EXTRA_SOUND_URI");
            SoundSelectFragment soundSelectFragment = SoundSelectFragment.newInstance(title, soundUriKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, soundSelectFragment).commit();
        }
    }

    @Override
    public void onSoundSelected(String soundUri) {
        Intent returnIntent = new Intent().putExtra("EXTRA_SOUND_URI", soundUri);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Настройки звука в профиле";
    }
}
