/*
 * Binds GamesFragment's ActionStripeView state filter and its AccentProgressBar from the inflated
 * layout by id. unbind nulls both fields once and throws IllegalStateException if called again.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GamesFragment_ViewBinding implements Unbinder {
    private GamesFragment fragment;

    /**
     * No listeners are attached here, so unbind only clears fields. A missing or mistyped view
     * throws from this constructor with the quoted field description.
     */
    @UiThread
    public GamesFragment_ViewBinding(GamesFragment fragment, View source) {
        this.fragment = fragment;
        fragment.asvGamesStateFilter = Utils.findRequiredViewAsType(source, R.id.asvGamesStateFilter, "field 'asvGamesStateFilter'", ActionStripeView.class);
        fragment.pbGames = Utils.findRequiredViewAsType(source, R.id.pbGames, "field 'pbGames'", AccentProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GamesFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.asvGamesStateFilter = null;
        fragment.pbGames = null;
    }
}
