package ru.allazo.ui.place.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

/**
 * Attaches the icon view and the name view of an infrastructure row to
 * PlaceInformationInfrastructuresAdapter.ViewHolder. Each lookup needs the view to exist with the
 * expected type, or construction throws naming the field. unbind clears both fields and the stored
 * target, so a second call throws IllegalStateException.
 */
public class PlaceInformationInfrastructuresAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaceInformationInfrastructuresAdapter.ViewHolder target;

  @UiThread
  public PlaceInformationInfrastructuresAdapter$ViewHolder_ViewBinding(PlaceInformationInfrastructuresAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Looked up as IconTextView, so a plain TextView under this id fails the type check.
    target.itvPlaceInformationInfrastructure = Utils.findRequiredViewAsType(source, R.id.itvPlaceInformationInfrastructure, "field 'itvPlaceInformationInfrastructure'", IconTextView.class);
    target.tvPlaceInformationInfrastructure = Utils.findRequiredViewAsType(source, R.id.tvPlaceInformationInfrastructure, "field 'tvPlaceInformationInfrastructure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceInformationInfrastructuresAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itvPlaceInformationInfrastructure = null;
    target.tvPlaceInformationInfrastructure = null;
  }
}
