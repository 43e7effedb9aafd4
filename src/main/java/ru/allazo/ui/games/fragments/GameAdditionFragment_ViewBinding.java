/*
 * Attaches GameAdditionFragment's two view fields to views in the inflated layout and routes the
 * save and cancel buttons to onSaveClick and onCancelClick. Lookups fail with an exception if a
 * required view is absent or has the wrong type. unbind undoes every step and may run only once.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.MultilineTextInputLayout;

public class GameAdditionFragment_ViewBinding implements Unbinder {
    private GameAdditionFragment target;

    /**
     * The button views are kept so that unbind can detach their listeners.
     */
    private View saveView;
    private View cancelView;

    @UiThread
    public GameAdditionFragment_ViewBinding(final GameAdditionFragment target, View source) {
        this.target = target;

        View view;
        target.tilGameAdditionInfo = Utils.findRequiredViewAsType(source, R.id.til_game_addition_info, "field 'tilGameAdditionInfo'", MultilineTextInputLayout.class);
        target.etGameAdditionInfo = Utils.findRequiredViewAsType(source, R.id.et_game_addition_info, "field 'etGameAdditionInfo'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_game_addition_save, "method 'onSaveClick'");
        saveView = view;
        // DebouncingOnClickListener guards against rapid repeated taps, so one tap sends at most
        // one save request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_game_addition_cancel, "method 'onCancelClick'");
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
        GameAdditionFragment target = this.target;
        // A second unbind call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tilGameAdditionInfo = null;
        target.etGameAdditionInfo = null;

        // Clearing the listeners drops the anonymous classes' references to the fragment.
        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
