/*
 * Gives activities a shared toolbar layout: it inflates the layout, binds the toolbar and app bar
 * views, and installs the toolbar as the support action bar.
 */
package ru.allazo.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.allazo.uikit.R;

public abstract class BaseActivityWithToolbar extends BaseActivity {

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.appBarLayout)
    protected AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_with_toolbar);
        // Binding must follow setContentView, and mToolbar stays null until it runs.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
    }

}
