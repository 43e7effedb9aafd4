/*
 * Connects the new-password screen's field, Done button and show-password icon to the fragment.
 * Clicks on the button and the icon go to their handlers. Unbind reverses all of this and can run
 * only once.
 */
package ru.allazo.ui.user_auth.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.ui.widget.LoadingEditText;

public class UserAuthConfirmPasswordFragment_ViewBinding implements Unbinder {
    private UserAuthConfirmPasswordFragment target;

    /**
     * Held only so unbind can detach the click listeners.
     */
    private View doneView;
    private View showPasswordView;

    @UiThread
    public UserAuthConfirmPasswordFragment_ViewBinding(final UserAuthConfirmPasswordFragment target, View source) {
        this.target = target;

        View view;
        // The password field is bound as a field only; it has no click handler.
        target.letUserAuthConfirmPasswordPassword = Utils.findRequiredViewAsType(source, R.id.letUserAuthConfirmPasswordPassword, "field 'letUserAuthConfirmPasswordPassword'", LoadingEditText.class);
        view = Utils.findRequiredView(source, R.id.lbUserAuthConfirmPasswordDone, "field 'lbUserAuthConfirmPasswordDone' and method 'onClickDone'");
        target.lbUserAuthConfirmPasswordDone = Utils.castView(view, R.id.lbUserAuthConfirmPasswordDone, "field 'lbUserAuthConfirmPasswordDone'", LoadingButton.class);
        doneView = view;
        // Debouncing ignores rapid repeat taps, so one burst of taps on Done calls onClickDone
        // once rather than starting several reset jobs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDone(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.itvUserAuthConfirmPasswordShowPassword, "field 'itvUserAuthConfirmPasswordShowPassword' and method 'onClickShowPassword'");
        target.itvUserAuthConfirmPasswordShowPassword = Utils.castView(view, R.id.itvUserAuthConfirmPasswordShowPassword, "field 'itvUserAuthConfirmPasswordShowPassword'", IconTextView.class);
        showPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShowPassword(v);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this implementation.
     */
    @CallSuper
    @Override
    public void unbind() {
        UserAuthConfirmPasswordFragment target = this.target;
        // Fails fast on a second call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from keeping destroyed views alive.
        target.letUserAuthConfirmPasswordPassword = null;
        target.lbUserAuthConfirmPasswordDone = null;
        target.itvUserAuthConfirmPasswordShowPassword = null;

        // The anonymous listeners capture the fragment, so they are removed before the view
        // references are dropped.
        doneView.setOnClickListener(null);
        doneView = null;
        showPasswordView.setOnClickListener(null);
        showPasswordView = null;
    }
}
