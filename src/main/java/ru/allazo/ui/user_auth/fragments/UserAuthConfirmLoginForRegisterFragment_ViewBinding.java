/*
 * Connects the register variant of the confirm-login screen to its views. The constructor first
 * lets the base binding attach the shared views. It then looks up three social sign-in icons and
 * two text links by id, stores the icons in fragment fields and sends clicks on all five views to
 * the fragment's handler methods. Each view is also kept in a private field so that unbind can
 * detach its listener. Unbind works once: it clears this class's references and listeners, then
 * the base class's.
 */
package ru.allazo.ui.user_auth.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class UserAuthConfirmLoginForRegisterFragment_ViewBinding
        extends BaseUserAuthConfirmLoginFragment_ViewBinding {
    /**
     * Stays set until unbind; null means the bindings were already cleared.
     */
    private UserAuthConfirmLoginForRegisterFragment target;

    /**
     * These views are held only so unbind can remove their listeners; the rules and login links
     * have no fragment field at all.
     */
    private View facebookView;
    private View googleView;
    private View vkView;
    private View rulesView;
    private View loginView;

    @UiThread
    public UserAuthConfirmLoginForRegisterFragment_ViewBinding(final UserAuthConfirmLoginForRegisterFragment target,
                                                               View source) {
        // Runs first so the shared base bindings exist before the register-specific views are
        // wired.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the source layout, and the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.itvUserAuthConfirmLoginForRegisterGoogle, "field 'itvUserAuthConfirmLoginForRegisterGoogle' and method 'onClickGoogle'");
        target.itvUserAuthConfirmLoginForRegisterGoogle = Utils.castView(view, R.id.itvUserAuthConfirmLoginForRegisterGoogle, "field 'itvUserAuthConfirmLoginForRegisterGoogle'", IconTextView.class);
        googleView = view;
        // A debouncing listener ignores further clicks that arrive before the previous click has
        // been handled, so a quick double tap calls onClickGoogle once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGoogle(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.itvUserAuthConfirmLoginForRegisterVk, "field 'itvUserAuthConfirmLoginForRegisterVk' and method 'onClickVk'");
        target.itvUserAuthConfirmLoginForRegisterVk = Utils.castView(view, R.id.itvUserAuthConfirmLoginForRegisterVk, "field 'itvUserAuthConfirmLoginForRegisterVk'", IconTextView.class);
        vkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVk(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.itvUserAuthConfirmLoginForRegisterFacebook, "field 'itvUserAuthConfirmLoginForRegisterFacebook' and method 'onClickFacebook'");
        target.itvUserAuthConfirmLoginForRegisterFacebook = Utils.castView(view, R.id.itvUserAuthConfirmLoginForRegisterFacebook, "field 'itvUserAuthConfirmLoginForRegisterFacebook'", IconTextView.class);
        facebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFacebook(v);
            }
        });
        // The rules and login links are bound for clicks only; the fragment never receives a
        // reference to them.
        view = Utils.findRequiredView(source, R.id.tvUserAuthConfirmLoginForRegisterRules, "method 'onClickRules'");
        rulesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRules(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvUserAuthConfirmLoginForRegisterLogin, "method 'onClickLogin'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLogin(v);
            }
        });
    }

    @Override
    public void unbind() {
        UserAuthConfirmLoginForRegisterFragment target = this.target;
        // A second unbind fails fast instead of dereferencing views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields stops it from keeping views alive after its view hierarchy
        // is gone.
        target.itvUserAuthConfirmLoginForRegisterGoogle = null;
        target.itvUserAuthConfirmLoginForRegisterVk = null;
        target.itvUserAuthConfirmLoginForRegisterFacebook = null;

        // The anonymous listeners capture the fragment, so removing them breaks the
        // view-to-fragment reference.
        googleView.setOnClickListener(null);
        googleView = null;
        vkView.setOnClickListener(null);
        vkView = null;
        facebookView.setOnClickListener(null);
        facebookView = null;
        rulesView.setOnClickListener(null);
        rulesView = null;
        loginView.setOnClickListener(null);
        loginView = null;

        // The base bindings are cleared last, mirroring the constructor, which set them up first.
        super.unbind();
    }
}
