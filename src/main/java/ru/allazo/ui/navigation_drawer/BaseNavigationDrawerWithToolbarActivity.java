/*
 * Drawer activity that uses the with-toolbar layout and returns its bound toolbar, so getToolbar
 * is non-null once the views are bound.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import ru.allazo.R;

public abstract class BaseNavigationDrawerWithToolbarActivity extends BaseNavigationDrawerActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBarLayout)
    protected AppBarLayout appBarLayout;

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_with_toolbar;
    }
}
