/*
 * Fills the seven view fields of GroupMemberUserAdapter.ViewHolder from its row layout. It also
 * wires the photo view to the holder's onGroupMemberGroupMemberClick; no other view gets a
 * listener here. unbind nulls every field and removes that listener. It throws if the binding was
 * already cleared.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupMemberUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind.
   */
  private GroupMemberUserAdapter.ViewHolder target;

  /**
   * The same view as upvGroupMemberUser. It is kept separately so unbind can detach the listener
   * after the holder's field has been nulled.
   */
  private View photoClickView;

  @UiThread
  public GroupMemberUserAdapter$ViewHolder_ViewBinding(final GroupMemberUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The photo view is both a field and a click target. It is looked up once without a type, then
    // castView checks that it is a PhotoWithIcon and fails otherwise.
    view = Utils.findRequiredView(source, R.id.upvGroupMemberUser, "field 'upvGroupMemberUser' and method 'onGroupMemberGroupMemberClick'");
    target.upvGroupMemberUser = Utils.castView(view, R.id.upvGroupMemberUser, "field 'upvGroupMemberUser'", PhotoWithIcon.class);
    photoClickView = view;
    // A debounced listener forwards taps to the holder, which reports its stored position.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupMemberGroupMemberClick(p0);
      }
    });
    // The remaining six views are plain fields with no click handling here; each lookup fails if
    // its id or type does not match.
    target.tvGroupMemberUserNickname = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberUserNickname, "field 'tvGroupMemberUserNickname'", TextView.class);
    target.tvGroupMemberUserRoles = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberUserRoles, "field 'tvGroupMemberUserRoles'", TextView.class);
    target.tvGroupMemberUserName = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberUserName, "field 'tvGroupMemberUserName'", TextView.class);
    target.chbGroupMemberUser = Utils.findRequiredViewAsType(source, R.id.chbGroupMemberUser, "field 'chbGroupMemberUser'", AppCompatCheckBox.class);
    target.llGroupMemberUserRoot = Utils.findRequiredViewAsType(source, R.id.llGroupMemberUserRoot, "field 'llGroupMemberUserRoot'", LinearLayout.class);
    target.flGroupMemberUserOnline = Utils.findRequiredViewAsType(source, R.id.flGroupMemberUserOnline, "field 'flGroupMemberUserOnline'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberUserAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upvGroupMemberUser = null;
    target.tvGroupMemberUserNickname = null;
    target.tvGroupMemberUserRoles = null;
    target.tvGroupMemberUserName = null;
    target.chbGroupMemberUser = null;
    target.llGroupMemberUserRoot = null;
    target.flGroupMemberUserOnline = null;

    // Detaching the listener removes the view's reference back to the holder.
    photoClickView.setOnClickListener(null);
    photoClickView = null;
  }
}
