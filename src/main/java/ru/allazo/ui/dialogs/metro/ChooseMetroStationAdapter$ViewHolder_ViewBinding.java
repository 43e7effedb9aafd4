/*
 * Connects the four views of one metro-station row to the fields of
 * ChooseMetroStationAdapter.ViewHolder and releases them later. The constructor resolves each view
 * by id within the row's root and checks its type. unbind clears the stored holder reference
 * before nulling the view fields, so only the first call succeeds and any further call throws.
 */
package ru.allazo.ui.dialogs.metro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class ChooseMetroStationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseMetroStationAdapter.ViewHolder target;

  @UiThread
  public ChooseMetroStationAdapter$ViewHolder_ViewBinding(ChooseMetroStationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A view that is missing or of the wrong type makes the lookup throw an exception that names
    // the field, so a layout mismatch fails here and not when the view is used later.
    target.chbChooseMetroStation = Utils.findRequiredViewAsType(source, R.id.chbChooseMetroStation, "field 'chbChooseMetroStation'", AppCompatCheckBox.class);
    target.tvChooseMetroStationName = Utils.findRequiredViewAsType(source, R.id.tvChooseMetroStationName, "field 'tvChooseMetroStationName'", TextView.class);
    target.llChooseMetroStationRoot = Utils.findRequiredViewAsType(source, R.id.llChooseMetroStationRoot, "field 'llChooseMetroStationRoot'", LinearLayout.class);
    target.itvChooseMetroStationName = Utils.findRequiredViewAsType(source, R.id.itvChooseMetroStationName, "field 'itvChooseMetroStationName'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseMetroStationAdapter.ViewHolder target = this.target;
    // A null target means unbind has already run once; the exception stops the fields from being
    // cleared a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chbChooseMetroStation = null;
    target.tvChooseMetroStationName = null;
    target.llChooseMetroStationRoot = null;
    target.itvChooseMetroStationName = null;
  }
}
