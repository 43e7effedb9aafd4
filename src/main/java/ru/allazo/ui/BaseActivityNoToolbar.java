/*
 * Runs BaseActivity's setup, then sets the shared no-toolbar layout and binds ButterKnife views.
 * Subclasses can use their bound fields after calling super.onCreate.
 */
package ru.allazo.ui;

import android.os.Bundle;

import butterknife.ButterKnife;
import ru.allazo.R;

/**
 * Base activity without toolbar.
 */

public abstract class BaseActivityNoToolbar extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_no_toolbar);
        ButterKnife.bind(this);
    }
}
