/*
 * Fills the search field and the result list of ChooseActivitiesDialogFragment from an inflated
 * view and clears them again, on top of the base select dialog's binding for the shared views.
 * Utils.findRequiredViewAsType throws if the view with that id is missing or of another type.
 * unbind nulls the fields before delegating to the base binding, and throws if it is called a
 * second time.
 */
package ru.allazo.ui.dialogs.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;
import ru.allazo.ui.widget.LoadingEditText;

public class ChooseActivitiesDialogFragment_ViewBinding
        extends BaseIconTitleSelectDialogFragment_ViewBinding {

    private ChooseActivitiesDialogFragment target;

    @UiThread
    public ChooseActivitiesDialogFragment_ViewBinding(ChooseActivitiesDialogFragment target, View source) {
        super(target, source);

        this.target = target;

        target.letChooseActivities = Utils.findRequiredViewAsType(source, R.id.let_choose_activities, "field 'letChooseActivities'", LoadingEditText.class);
        target.lwChooseActivities = Utils.findRequiredViewAsType(source, R.id.lw_choose_activities, "field 'lwChooseActivities'", ListView.class);
    }

    @Override
    public void unbind() {
        ChooseActivitiesDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.letChooseActivities = null;
            target.lwChooseActivities = null;

            super.unbind();
        }
    }
}
