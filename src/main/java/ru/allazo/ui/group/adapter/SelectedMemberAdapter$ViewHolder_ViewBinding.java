/*
 * Binds a selected-member row's photo and nickname views into the holder's fields by id, with no
 * click handling. unbind nulls both fields and throws if the binding was already cleared.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class SelectedMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectedMemberAdapter.ViewHolder target;

  @UiThread
  public SelectedMemberAdapter$ViewHolder_ViewBinding(SelectedMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both views are required. A missing id or a wrong view type makes the lookup throw, naming
    // the field.
    target.sdvSelectedMember = Utils.findRequiredViewAsType(source, R.id.sdvSelectedMember, "field 'sdvSelectedMember'", SimpleDraweeView.class);
    target.tvSelectedMemberNickName = Utils.findRequiredViewAsType(source, R.id.tvSelectedMemberNickName, "field 'tvSelectedMemberNickName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedMemberAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, since target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvSelectedMember = null;
    target.tvSelectedMemberNickName = null;
  }
}
