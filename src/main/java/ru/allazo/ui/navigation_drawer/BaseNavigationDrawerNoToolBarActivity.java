package ru.allazo.ui.navigation_drawer;

import android.support.v7.widget.Toolbar;

/**
 * Drawer activity without a toolbar.
 */
public abstract class BaseNavigationDrawerNoToolBarActivity extends BaseNavigationDrawerActivity {
    @Override
    protected int getLayoutId() {
        return 2131492898;
    }

    @Override
    protected Toolbar getToolbar() {
        // Callers must cope with a null toolbar for this layout.
        return null;
    }
}
