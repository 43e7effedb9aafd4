/*
 * Attaches GameCancelFragment's three view fields to the inflated layout and routes the save and
 * cancel buttons to onSaveClick and onCancelClick. A missing view or one of the wrong type makes
 * the constructor throw. unbind clears the fields and listeners and may run only once.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.MultilineTextInputLayout;

public class GameCancelFragment_ViewBinding implements Unbinder {
    private GameCancelFragment target;

    private View saveView;
    private View cancelView;

    @UiThread
    public GameCancelFragment_ViewBinding(final GameCancelFragment target, View source) {
        this.target = target;

        View view;
        target.tilGameCancelInfo = Utils.findRequiredViewAsType(source, R.id.til_game_cancel_info, "field 'tilGameCancelInfo'", MultilineTextInputLayout.class);
        target.etGameCancelInfo = Utils.findRequiredViewAsType(source, R.id.et_game_cancel_info, "field 'etGameCancelInfo'", EditText.class);
        // A single lookup serves both the btnGameCancelSave field and the save click handler.
        // castView then checks that the view is a Button.
        view = Utils.findRequiredView(source, R.id.btn_game_cancel_save, "field 'btnGameCancelSave' and method 'onSaveClick'");
        target.btnGameCancelSave = Utils.castView(view, R.id.btn_game_cancel_save, "field 'btnGameCancelSave'", Button.class);
        saveView = view;
        // The debouncing listener stops a quick double tap from starting two cancel jobs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_game_cancel_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameCancelFragment target = this.target;
        // Calling unbind twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tilGameCancelInfo = null;
        target.etGameCancelInfo = null;
        // The fields are nulled so that no view references outlive the view hierarchy.
        target.btnGameCancelSave = null;

        // Removing the listeners releases the anonymous classes that hold the fragment.
        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
