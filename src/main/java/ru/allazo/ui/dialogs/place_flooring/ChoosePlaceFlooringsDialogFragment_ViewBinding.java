/*
 * Binds the fragment's lwChoosePlaceFloorings field to the list view in the dialog's layout, on
 * top of the base class bindings, and clears that field again on unbind.
 */
package ru.allazo.ui.dialogs.place_flooring;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;

public class ChoosePlaceFlooringsDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
    private ChoosePlaceFlooringsDialogFragment target;

    @UiThread
    public ChoosePlaceFlooringsDialogFragment_ViewBinding(ChoosePlaceFlooringsDialogFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
        // ListView.
        target.lwChoosePlaceFloorings = Utils.findRequiredViewAsType(source, R.id.lwChoosePlaceFloorings, "field 'lwChoosePlaceFloorings'", ListView.class);
    }

    @Override
    public void unbind() {
        ChoosePlaceFlooringsDialogFragment target = this.target;
        // A second call to unbind fails here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lwChoosePlaceFloorings = null;

        super.unbind();
    }
}
