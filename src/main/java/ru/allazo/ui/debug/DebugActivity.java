/*
 * Hosts the debug settings screen: on first creation it places a DebugFragment into the container,
 * and it reports a fixed string as its analytics screen name.
 */
package ru.allazo.ui.debug;

import android.os.Bundle;

import ru.allazo.ui.BaseActivityWithToolbar;
import ru.allazo.uikit.R;

public class DebugActivity extends BaseActivityWithToolbar {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment itself, so replacing it
        // again would throw away that restored instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new DebugFragment())
                    .commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0441\u043f\u043e\u0440\u0442 (\u043f\u0440\u043e\u0444\u0438\u043b\u044c)";
    }
}
