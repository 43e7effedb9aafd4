/*
 * Assigns the city dialog's search input and result list to the fragment's fields from the
 * inflated view, and on unbind clears them before the base binding clears its own fields.
 */
package ru.allazo.ui.dialogs.city;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;
import ru.allazo.ui.widget.LoadingEditText;

public class ChooseCityDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {
    private ChooseCityDialogFragment target;

    @UiThread
    public ChooseCityDialogFragment_ViewBinding(ChooseCityDialogFragment target, View source) {
        super(target, source);

        this.target = target;

        // Throws if either id is missing or the view has another type, so the layout must provide
        // a LoadingEditText and a ListView.
        target.letCity = Utils.findRequiredViewAsType(source, R.id.choose_city_dialog_fragment_id, "field 'letCity'", LoadingEditText.class);
        target.lwCities = Utils.findRequiredViewAsType(source, R.id.choose_city_dialog_fragment_id_2, "field 'lwCities'", ListView.class);
    }

    @Override
    public void unbind() {
        ChooseCityDialogFragment target = this.target;
        // A second unbind call throws, because target was already set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.letCity = null;
            target.lwCities = null;
            super.unbind();
        }
    }
}
