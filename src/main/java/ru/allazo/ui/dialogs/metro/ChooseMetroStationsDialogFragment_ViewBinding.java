/*
 * Binds the edit field and the list view of ChooseMetroStationsDialogFragment after the superclass
 * binds its own views. Each lookup throws with the field name when the view is missing or has
 * another type, and unbind clears both fields before the superclass unbinds.
 */
package ru.allazo.ui.dialogs.metro;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;
import ru.allazo.ui.widget.LoadingEditText;

public class ChooseMetroStationsDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
  private ChooseMetroStationsDialogFragment target;

  @UiThread
  public ChooseMetroStationsDialogFragment_ViewBinding(ChooseMetroStationsDialogFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.letChooseMetroStations = Utils.findRequiredViewAsType(source, R.id.let_choose_metro_stations, "field 'letChooseMetroStations'", LoadingEditText.class);
    target.lwChooseMetroStations = Utils.findRequiredViewAsType(source, R.id.lw_choose_metro_stations, "field 'lwChooseMetroStations'", ListView.class);
  }

  @Override
  public void unbind() {
    ChooseMetroStationsDialogFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again on fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.letChooseMetroStations = null;
    target.lwChooseMetroStations = null;

    super.unbind();
  }
}
