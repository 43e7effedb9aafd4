/*
 * Fills the list view of ActionDialogFragment from an inflated view and clears it again, on top of
 * the base dialog's binding, which handles the shared views. unbind can run only once: a second
 * call throws because target is already null.
 */
package ru.allazo.ui.dialogs.action;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;

public class ActionDialogFragment_ViewBinding
        extends BaseIconTitleDialogFragment_ViewBinding {

    private ActionDialogFragment target;

    @UiThread
    public ActionDialogFragment_ViewBinding(ActionDialogFragment target, View source) {
        super(target, source);

        this.target = target;

        target.lwActions = Utils.findRequiredViewAsType(source, R.id.lw_actions, "field 'lwActions'", ListView.class);
    }

    @Override
    public void unbind() {
        ActionDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.lwActions = null;

            super.unbind();
        }
    }
}
