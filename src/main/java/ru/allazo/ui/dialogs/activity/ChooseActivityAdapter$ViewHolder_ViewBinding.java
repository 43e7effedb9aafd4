/*
 * Fills the three row views of ChooseActivityAdapter.ViewHolder from a row layout and can clear
 * them again. The constructor looks up the checkbox, the name text and the root layout by id, and
 * throws if any of them is missing or of another type. unbind nulls its target first, so a second
 * call throws, then releases each view reference. Unlike the dialog bindings, it has no base
 * binding to delegate to.
 */
package ru.allazo.ui.dialogs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class ChooseActivityAdapter$ViewHolder_ViewBinding
        implements Unbinder {

    private ChooseActivityAdapter.ViewHolder target;

    @UiThread
    public ChooseActivityAdapter$ViewHolder_ViewBinding(ChooseActivityAdapter.ViewHolder target, View source) {
        this.target = target;

        target.chbChooseActivity = Utils.findRequiredViewAsType(source, R.id.chb_choose_activity, "field 'chbChooseActivity'", AppCompatCheckBox.class);
        target.tvChooseActivityName = Utils.findRequiredViewAsType(source, R.id.tv_choose_activity_name, "field 'tvChooseActivityName'", TextView.class);
        target.llChooseActivityRoot = Utils.findRequiredViewAsType(source, R.id.ll_choose_activity_root, "field 'llChooseActivityRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseActivityAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.chbChooseActivity = null;
            target.tvChooseActivityName = null;
            target.llChooseActivityRoot = null;
        }
    }
}
