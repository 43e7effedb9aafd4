/*
 * Wires a GamesCreateUpdatePreviewFragment to its inflated layout through ButterKnife helpers. The
 * constructor looks up each required view under the given source by resource id, casts it and
 * stores it in the fragment's fields. It also attaches debounced click listeners that forward to
 * the fragment's create/update and cancel handlers. unbind reverses this once: it nulls the
 * fragment's view fields and detaches both listeners.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.MultilineTextInputLayout;

public class GamesCreateUpdatePreviewFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a second call.
     */
    private GamesCreateUpdatePreviewFragment fragment;
    /**
     * Kept only so unbind can remove the listener; the fragment's own typed field is nulled
     * separately.
     */
    private View btnGameCreateUpdateView;
    /**
     * The cancel button has no field on the fragment, so this reference is the only handle for
     * detaching its listener.
     */
    private View btnGameCancelView;

    /**
     * Must run on the main thread after source is inflated. Each lookup throws
     * IllegalStateException naming the quoted field or method if the id is absent or the view has
     * another type, which aborts construction with the earlier fields already assigned.
     */
    @UiThread
    public GamesCreateUpdatePreviewFragment_ViewBinding(final GamesCreateUpdatePreviewFragment fragment, View source) {
        this.fragment = fragment;
        fragment.llGamesCreateItems = Utils.findRequiredViewAsType(source, R.id.llGamesCreateItems, "field 'llGamesCreateItems'", LinearLayout.class);
        View view;
        // Fetched untyped and then cast, because the same view reference is also kept for listener
        // cleanup.
        view = Utils.findRequiredView(source, R.id.btnGameCreateUpdate, "field 'btnGameCreateUpdate' and method 'onGameCreateUpdateClick'");
        fragment.btnGameCreateUpdate = Utils.castView(view, R.id.btnGameCreateUpdate, "field 'btnGameCreateUpdate'", Button.class);
        btnGameCreateUpdateView = view;
        // The listener captures the final fragment parameter, which is why unbind must detach it.
        // Debouncing ignores a repeat click that arrives while the first is still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGameCreateUpdateClick(v);
            }
        });
        fragment.chbGamesCreateWithPlayers = Utils.findRequiredViewAsType(source, R.id.chbGamesCreateWithPlayers, "field 'chbGamesCreateWithPlayers'", AppCompatCheckBox.class);
        fragment.llGamesCreateAdditionInformation = Utils.findRequiredViewAsType(source, R.id.llGamesCreateAdditionInformation, "field 'llGamesCreateAdditionInformation'", LinearLayout.class);
        fragment.tilGamesCreateAdditionInformation = Utils.findRequiredViewAsType(source, R.id.tilGamesCreateAdditionInformation, "field 'tilGamesCreateAdditionInformation'", MultilineTextInputLayout.class);
        fragment.etGamesCreateAdditionInformation = Utils.findRequiredViewAsType(source, R.id.etGamesCreateAdditionInformation, "field 'etGamesCreateAdditionInformation'", EditText.class);
        fragment.llGamesCreateTeams = Utils.findRequiredViewAsType(source, R.id.llGamesCreateTeams, "field 'llGamesCreateTeams'", LinearLayout.class);
        fragment.etGamesCreateTeam1 = Utils.findRequiredViewAsType(source, R.id.etGamesCreateTeam1, "field 'etGamesCreateTeam1'", EditText.class);
        fragment.etGamesCreateTeam2 = Utils.findRequiredViewAsType(source, R.id.etGamesCreateTeam2, "field 'etGamesCreateTeam2'", EditText.class);
        // Only looked up for its click handler; its description names just the method, since no
        // field is assigned.
        view = Utils.findRequiredView(source, R.id.btnGameCancel, "method 'onGameCancelClick'");
        btnGameCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGameCancelClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and nulling the field first makes any later unbind fail the check
        // instead of touching stale views.
        GamesCreateUpdatePreviewFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.llGamesCreateItems = null;
        fragment.btnGameCreateUpdate = null;
        fragment.chbGamesCreateWithPlayers = null;
        fragment.llGamesCreateAdditionInformation = null;
        fragment.tilGamesCreateAdditionInformation = null;
        fragment.etGamesCreateAdditionInformation = null;
        fragment.llGamesCreateTeams = null;
        fragment.etGamesCreateTeam1 = null;
        fragment.etGamesCreateTeam2 = null;
        // Removing the listeners drops the views' references to the fragment held through the
        // anonymous classes.
        btnGameCreateUpdateView.setOnClickListener(null);
        btnGameCreateUpdateView = null;
        btnGameCancelView.setOnClickListener(null);
        btnGameCancelView = null;
    }
}
