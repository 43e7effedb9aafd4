/*
 * Binds the two views of the single-activity chooser dialog onto the fragment's fields and
 * releases them again, while the base binding handles the shared icon and title views.
 */
package ru.allazo.ui.dialogs.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;
import ru.allazo.ui.widget.LoadingEditText;

public class ChooseSingleActivityDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {
    private ChooseSingleActivityDialogFragment target;

    @UiThread
    public ChooseSingleActivityDialogFragment_ViewBinding(ChooseSingleActivityDialogFragment target, View source) {
        // The base binding runs first, so inherited fields are set before this dialog's own
        // fields.
        super(target, source);

        this.target = target;

        // Both lookups throw if the id is absent from source or the view has a different type, so
        // the layout must contain both views.
        target.letChooseSingleActivity = Utils.findRequiredViewAsType(source, R.id.let_choose_single_activity, "field 'letChooseSingleActivity'", LoadingEditText.class);
        target.lwChooseSingleActivity = Utils.findRequiredViewAsType(source, R.id.lw_choose_single_activity, "field 'lwChooseSingleActivity'", ListView.class);
    }

    @Override
    public void unbind() {
        ChooseSingleActivityDialogFragment target = this.target;
        // unbind may run only once per binding; a second call finds target already null and
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.letChooseSingleActivity = null;
            target.lwChooseSingleActivity = null;
            super.unbind();
        }
    }
}
