/*
 * Wires the four child views of one list row into a ChooseActivityAdapter.ViewHolder, and clears
 * them again later. The constructor looks each view up by id in the row and casts it to the
 * field's type. unbind nulls the same fields and may run only once per binding.
 */
package ru.allazo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.uikit.R;

public class ChooseActivityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseActivityAdapter.ViewHolder holder;

  @UiThread
  public ChooseActivityAdapter$ViewHolder_ViewBinding(ChooseActivityAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is absent from the row or the view has another type,
    // and the quoted text names the field in that error.
    holder.chbSelectActivity = Utils.findRequiredViewAsType(source, R.id.chbSelectActivity, "field 'chbSelectActivity'", AppCompatCheckBox.class);
    holder.tvSelectActivityName = Utils.findRequiredViewAsType(source, R.id.tvSelectActivityName, "field 'tvSelectActivityName'", TextView.class);
    holder.llSelectActivityRoot = Utils.findRequiredViewAsType(source, R.id.llSelectActivityRoot, "field 'llSelectActivityRoot'", LinearLayout.class);
    holder.sdvSelectActivityImage = Utils.findRequiredViewAsType(source, R.id.sdvSelectActivityImage, "field 'sdvSelectActivityImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseActivityAdapter.ViewHolder holder = this.holder;
    // The holder reference is nulled on the first unbind, so a second call hits this check and
    // throws instead of silently doing nothing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.chbSelectActivity = null;
    holder.tvSelectActivityName = null;
    holder.llSelectActivityRoot = null;
    holder.sdvSelectActivityImage = null;
  }
}
