/*
 * Drawer activity that uses the no-toolbar layout and reports no toolbar, so getToolbar callers
 * receive null.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.v7.widget.Toolbar;
import ru.allazo.R;

public abstract class BaseNavigationDrawerNoToolBarActivity extends BaseNavigationDrawerActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_no_toolbar;
    }

    @Override
    protected Toolbar getToolbar() {
        return null;
    }
}
