/*
 * Binds the search field letChooseSinglePlaceFormat and the result list lwChooseSinglePlaceFormat
 * from the dialog's layout to the fragment, after the base class bindings, and releases both on
 * unbind.
 */
package ru.allazo.ui.dialogs.place_format;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;
import ru.allazo.ui.widget.LoadingEditText;

public class ChooseSinglePlaceFormatDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {
    private ChooseSinglePlaceFormatDialogFragment target;

    @UiThread
    public ChooseSinglePlaceFormatDialogFragment_ViewBinding(ChooseSinglePlaceFormatDialogFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if its id is missing or the view has another type, so the layout must
        // contain both views.
        target.letChooseSinglePlaceFormat = Utils.findRequiredViewAsType(source, R.id.letChooseSinglePlaceFormat, "field 'letChooseSinglePlaceFormat'", LoadingEditText.class);
        target.lwChooseSinglePlaceFormat = Utils.findRequiredViewAsType(source, R.id.lwChooseSinglePlaceFormat, "field 'lwChooseSinglePlaceFormat'", ListView.class);
    }

    @Override
    public void unbind() {
        ChooseSinglePlaceFormatDialogFragment target = this.target;
        // Rejects a second unbind; the target reference is dropped before the fields are set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.letChooseSinglePlaceFormat = null;
        target.lwChooseSinglePlaceFormat = null;

        // This class's fields are cleared first, and then the base class releases its own
        // bindings.
        super.unbind();
    }
}
