/*
 * Connects the fragment's rlGameTeamsSchemeGroupContainer field to the view with that id in the
 * inflated layout, failing when the view is missing or of another type, and clears the field on
 * unbind.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GameTeamsSchemeGroupFragment_ViewBinding implements Unbinder {
    private GameTeamsSchemeGroupFragment target;

    @UiThread
    public GameTeamsSchemeGroupFragment_ViewBinding(GameTeamsSchemeGroupFragment target, View source) {
        this.target = target;

        target.rlGameTeamsSchemeGroupContainer = Utils.findRequiredViewAsType(source, R.id.rlGameTeamsSchemeGroupContainer, "field 'rlGameTeamsSchemeGroupContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameTeamsSchemeGroupFragment target = this.target;
        // target is nulled after the first call, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlGameTeamsSchemeGroupContainer = null;
    }
}
