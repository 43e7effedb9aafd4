/*
 * Hosts the introduction screen full-screen without a toolbar and gives it a fixed analytics
 * screen name.
 */
package ru.allazo.ui.introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.BaseActivityNoToolbar;
import ru.allazo.uikit.R;

public class IntroductionActivity extends BaseActivityNoToolbar {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation, since after recreation the fragment manager restores the
        // existing fragment and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new IntroductionFragment()).commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Приветственный экран";
    }
}
