/*
 * Attaches the text-input dialog to its EditText. The constructor finds etChooseText in source
 * after the parent binding has run, and unbind clears it before the parent does its own clean-up.
 */
package ru.allazo.ui.dialogs.text;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;

public class ChooseTextDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
    private ChooseTextDialogFragment target;

    @UiThread
    public ChooseTextDialogFragment_ViewBinding(ChooseTextDialogFragment target, View source) {
        super(target, source);
        this.target = target;

        target.etChooseText = Utils.findRequiredViewAsType(source, R.id.etChooseText, "field 'etChooseText'", EditText.class);
    }

    @Override
    public void unbind() {
        ChooseTextDialogFragment target = this.target;
        // A repeated unbind throws, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etChooseText = null;
        super.unbind();
    }
}
