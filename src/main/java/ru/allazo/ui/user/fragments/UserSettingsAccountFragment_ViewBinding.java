/*
 * Connects the account settings fragment to its inflated layout and sends clicks on six rows to
 * the fragment's handler methods; unbind undoes all of it. The constructor looks up each view by
 * id and checks its type, fills the matching fragment field, and for clickable rows attaches a
 * DebouncingOnClickListener that passes the clicked view to the handler. The clickable views are
 * kept in this object's fields only so that unbind can detach their listeners later. unbind works
 * once per binding: it nulls the target reference first, so a second call throws
 * IllegalStateException.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;

public class UserSettingsAccountFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose fields are filled in; set back to null by unbind, which is how a repeated
     * unbind is detected.
     */
    private UserSettingsAccountFragment target;
    /**
     * Each of the six view fields holds a row that got a click listener, so unbind can remove that
     * listener; none of them is otherwise read.
     */
    private View viewPassword;
    private View viewPhone;
    private View viewEmail;
    private View viewGoogle;
    private View viewVk;
    private View viewFacebook;

    @UiThread
    public UserSettingsAccountFragment_ViewBinding(final UserSettingsAccountFragment target, View source) {
        this.target = target;
        View view;
        // findRequiredViewAsType fails if the layout has no view with this id or if the view is
        // not of the given class; the quoted description is used only to name the field in that
        // error.
        target.tvUserSettingsAccountPhone = Utils.findRequiredViewAsType(source, R.id.tvwUserSettingsAccountPhone, "field 'tvUserSettingsAccountPhone'", TextView.class);
        target.tvUserSettingsAccountEmail = Utils.findRequiredViewAsType(source, R.id.tvwUserSettingsAccountEmail, "field 'tvUserSettingsAccountEmail'", TextView.class);
        // The password row is both a field and a click target, so it is found once, then cast to
        // LinearLayout for the field, and the same view receives the listener.
        view = Utils.findRequiredView(source, R.id.llwUserSettingsAccountPassword, "field 'llUserSettingsAccountPassword' and method 'onUserSettingsAccountPasswordClick'");
        target.llUserSettingsAccountPassword = Utils.castView(view, R.id.llwUserSettingsAccountPassword, "field 'llUserSettingsAccountPassword'", LinearLayout.class);
        viewPassword = view;
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls the
        // handler once rather than opening the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserSettingsAccountPasswordClick(clickedView);
            }
        });
        // The divider is bound as a plain View with no type check because the fragment field is a
        // View.
        target.vwUserSettingsAccountPasswordDivider = Utils.findRequiredView(source, R.id.vwUserSettingsAccountPasswordDivider, "field 'vwUserSettingsAccountPasswordDivider'");
        target.tvUserSettingsAccountPassword = Utils.findRequiredViewAsType(source, R.id.tvwUserSettingsAccountPassword, "field 'tvUserSettingsAccountPassword'", TextView.class);
        target.srlUserSettingsAccount = Utils.findRequiredViewAsType(source, R.id.srlUserSettingsAccount, "field 'srlUserSettingsAccount'", CustomSwipeToRefreshLayout.class);
        // Layout ids and field names follow different prefixes here: ivw ids fill the itv fields.
        target.itvUserSettingsAccountPhone = Utils.findRequiredViewAsType(source, R.id.ivwUserSettingsAccountPhone, "field 'itvUserSettingsAccountPhone'", IconTextView.class);
        target.itvUserSettingsAccountEmail = Utils.findRequiredViewAsType(source, R.id.ivwUserSettingsAccountEmail, "field 'itvUserSettingsAccountEmail'", IconTextView.class);
        target.itvUserSettingsAccountGoogle = Utils.findRequiredViewAsType(source, R.id.ivwUserSettingsAccountGoogle, "field 'itvUserSettingsAccountGoogle'", IconTextView.class);
        target.itvUserSettingsAccountVk = Utils.findRequiredViewAsType(source, R.id.ivwUserSettingsAccountVk, "field 'itvUserSettingsAccountVk'", IconTextView.class);
        target.itvUserSettingsAccountFacebook = Utils.findRequiredViewAsType(source, R.id.ivwUserSettingsAccountFacebook, "field 'itvUserSettingsAccountFacebook'", IconTextView.class);
        target.tvUserSettingsAccountGoogle = Utils.findRequiredViewAsType(source, R.id.tvwUserSettingsAccountGoogle, "field 'tvUserSettingsAccountGoogle'", TextView.class);
        target.tvUserSettingsAccountVk = Utils.findRequiredViewAsType(source, R.id.tvwUserSettingsAccountVk, "field 'tvUserSettingsAccountVk'", TextView.class);
        target.tvUserSettingsAccountFacebook = Utils.findRequiredViewAsType(source, R.id.tvwUserSettingsAccountFacebook, "field 'tvUserSettingsAccountFacebook'", TextView.class);
        // The three Status ids fill the fragment fields named Action, so a search by field name
        // will not find these ids.
        target.itvUserSettingsAccountGoogleAction = Utils.findRequiredViewAsType(source, R.id.ivwUserSettingsAccountGoogleStatus, "field 'itvUserSettingsAccountGoogleAction'", IconTextView.class);
        target.itvUserSettingsAccountVkAction = Utils.findRequiredViewAsType(source, R.id.ivwUserSettingsAccountVkStatus, "field 'itvUserSettingsAccountVkAction'", IconTextView.class);
        target.itvUserSettingsAccountFacebookAction = Utils.findRequiredViewAsType(source, R.id.ivwUserSettingsAccountFacebookStatus, "field 'itvUserSettingsAccountFacebookAction'", IconTextView.class);
        // The phone, email, Google, VK and Facebook rows have no fragment field; they are looked
        // up only to attach a click handler, which is why the description names just the method.
        view = Utils.findRequiredView(source, R.id.llwUserSettingsAccountPhone, "method 'onUserSettingsAccountPhoneClick'");
        viewPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserSettingsAccountPhoneClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llwUserSettingsAccountEmail, "method 'onUserSettingsAccountEmailClick'");
        viewEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserSettingsAccountEmailClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llwUserSettingsAccountGoogle, "method 'onUserSettingsAccountGoogleClick'");
        viewGoogle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserSettingsAccountGoogleClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llwUserSettingsAccountVk, "method 'onUserSettingsAccountVkClick'");
        viewVk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserSettingsAccountVkClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llwUserSettingsAccountFacebook, "method 'onUserSettingsAccountFacebookClick'");
        viewFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserSettingsAccountFacebookClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared so that the fragment's view
        // fields can still be nulled below.
        UserSettingsAccountFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field stops the fragment from holding views of a layout that is
        // being torn down.
        target.tvUserSettingsAccountPhone = null;
        target.tvUserSettingsAccountEmail = null;
        target.llUserSettingsAccountPassword = null;
        target.vwUserSettingsAccountPasswordDivider = null;
        target.tvUserSettingsAccountPassword = null;
        target.srlUserSettingsAccount = null;
        target.itvUserSettingsAccountPhone = null;
        target.itvUserSettingsAccountEmail = null;
        target.itvUserSettingsAccountGoogle = null;
        target.itvUserSettingsAccountVk = null;
        target.itvUserSettingsAccountFacebook = null;
        target.tvUserSettingsAccountGoogle = null;
        target.tvUserSettingsAccountVk = null;
        target.tvUserSettingsAccountFacebook = null;
        target.itvUserSettingsAccountGoogleAction = null;
        target.itvUserSettingsAccountVkAction = null;
        target.itvUserSettingsAccountFacebookAction = null;

        // Each listener is an anonymous class that captures the fragment, so it is removed to drop
        // that reference from the view, and then the view reference is dropped as well.
        viewPassword.setOnClickListener(null);
        viewPassword = null;
        viewPhone.setOnClickListener(null);
        viewPhone = null;
        viewEmail.setOnClickListener(null);
        viewEmail = null;
        viewGoogle.setOnClickListener(null);
        viewGoogle = null;
        viewVk.setOnClickListener(null);
        viewVk = null;
        viewFacebook.setOnClickListener(null);
        viewFacebook = null;
    }
}
