/*
 * Binds the five views of BaseUserConfirmPasswordFragment (the two texts, the two loading fields
 * and the Done button) and routes Done clicks to onClickDone. Each lookup requires the view to
 * exist with the stated type, or construction throws naming the field. unbind clears all five
 * fields, the click listener and the target, and a second call throws.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.ui.widget.LoadingEditText;

public class BaseUserConfirmPasswordFragment_ViewBinding implements Unbinder {
    private BaseUserConfirmPasswordFragment target;

    private View doneView;

    @UiThread
    public BaseUserConfirmPasswordFragment_ViewBinding(final BaseUserConfirmPasswordFragment target, View source) {
        this.target = target;

        View view;
        target.tvUserConfirmPasswordSubTitle = Utils.findRequiredViewAsType(source, R.id.tvUserConfirmPasswordSubTitle, "field 'tvUserConfirmPasswordSubTitle'", TextView.class);
        target.tvUserConfirmPasswordDescription = Utils.findRequiredViewAsType(source, R.id.tvUserConfirmPasswordDescription, "field 'tvUserConfirmPasswordDescription'", TextView.class);
        target.letUserConfirmPasswordPasswordOld = Utils.findRequiredViewAsType(source, R.id.letUserConfirmPasswordPasswordOld, "field 'letUserConfirmPasswordPasswordOld'", LoadingEditText.class);
        target.letUserConfirmPasswordPasswordNew = Utils.findRequiredViewAsType(source, R.id.letUserConfirmPasswordPasswordNew, "field 'letUserConfirmPasswordPasswordNew'", LoadingEditText.class);
        // The Done view is looked up once and used both for the field cast and as the click
        // source, so both refer to the same view.
        view = Utils.findRequiredView(source, R.id.lbUserConfirmPasswordDone, "field 'lbUserConfirmPasswordDone' and method 'onClickDone'");
        target.lbUserConfirmPasswordDone = Utils.castView(view, R.id.lbUserConfirmPasswordDone, "field 'lbUserConfirmPasswordDone'", LoadingButton.class);
        doneView = view;
        // Debounced: taps arriving before the next frame reach onClickDone only once, so a quick
        // double tap does not call startJob twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDone(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BaseUserConfirmPasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvUserConfirmPasswordSubTitle = null;
        target.tvUserConfirmPasswordDescription = null;
        target.letUserConfirmPasswordPasswordOld = null;
        target.letUserConfirmPasswordPasswordNew = null;
        target.lbUserConfirmPasswordDone = null;

        // Removing the listener stops the button from calling into the fragment after unbinding.
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
