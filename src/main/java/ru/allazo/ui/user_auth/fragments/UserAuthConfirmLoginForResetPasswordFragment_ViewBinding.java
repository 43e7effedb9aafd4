/*
 * Connects the reset-password variant's extra description text to its view, on top of the shared
 * base bindings. Unbind clears this one field and then delegates to the base.
 */
package ru.allazo.ui.user_auth.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.allazo.R;

public class UserAuthConfirmLoginForResetPasswordFragment_ViewBinding
        extends BaseUserAuthConfirmLoginFragment_ViewBinding {
    private UserAuthConfirmLoginForResetPasswordFragment target;

    @UiThread
    public UserAuthConfirmLoginForResetPasswordFragment_ViewBinding(UserAuthConfirmLoginForResetPasswordFragment
                                                                            target, View source) {
        super(target, source);

        this.target = target;

        // Throws if the view is missing from the layout or is not a TextView.
        target.tvUserConfirmPhoneForResetPasswordCodeDescription = Utils.findRequiredViewAsType(source, R.id.tvUserConfirmPhoneForResetPasswordCodeDescription, "field 'tvUserConfirmPhoneForResetPasswordCodeDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        UserAuthConfirmLoginForResetPasswordFragment target = this.target;
        // Calling unbind twice throws rather than silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvUserConfirmPhoneForResetPasswordCodeDescription = null;

        // The base bindings are cleared after this class's own field.
        super.unbind();
    }
}
