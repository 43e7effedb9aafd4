/*
 * Connects GroupMemberSelectAdapter.ViewHolder to its row layout. The constructor finds seven
 * views by id and stores them in the holder's fields. It also attaches click listeners to the row
 * root and the photo frame, which call the holder's onItemClick and onPhotoClick. unbind nulls the
 * fields and detaches both listeners. It may run once; a second call throws IllegalStateException.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class GroupMemberSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind to mark the binding as cleared.
   */
  private GroupMemberSelectAdapter.ViewHolder target;

  /**
   * Row root that got the item click listener, kept so unbind can remove that listener.
   */
  private View itemClickView;

  /**
   * Photo frame that got the photo click listener, kept so unbind can remove it.
   */
  private View photoClickView;

  @UiThread
  public GroupMemberSelectAdapter$ViewHolder_ViewBinding(final GroupMemberSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Reused for both click targets. Each is saved to its own field before the next lookup
    // overwrites view.
    View view;
    target.tvGroupMemberSelectName = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberSelectName, "field 'tvGroupMemberSelectName'", TextView.class);
    target.itvGroupMemberSelectStatus = Utils.findRequiredViewAsType(source, R.id.itvGroupMemberSelectStatus, "field 'itvGroupMemberSelectStatus'", IconTextView.class);
    target.tvGroupMemberSelectMembersCount = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberSelectMembersCount, "field 'tvGroupMemberSelectMembersCount'", TextView.class);
    target.itvGroupMemberSelectClosed = Utils.findRequiredViewAsType(source, R.id.itvGroupMemberSelectClosed, "field 'itvGroupMemberSelectClosed'", IconTextView.class);
    target.sdvGroupMemberSelect = Utils.findRequiredViewAsType(source, R.id.sdvGroupMemberSelect, "field 'sdvGroupMemberSelect'", SimpleDraweeView.class);
    target.llGroupMemberSelectCity = Utils.findRequiredViewAsType(source, R.id.llGroupMemberSelectCity, "field 'llGroupMemberSelectCity'", LinearLayout.class);
    target.tvGroupMemberSelectCity = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberSelectCity, "field 'tvGroupMemberSelectCity'", TextView.class);
    // findRequiredView only checks that the view exists. No cast is needed because only
    // setOnClickListener is called on it.
    view = Utils.findRequiredView(source, R.id.llGroupMemberSelectRoot, "method 'onItemClick'");
    itemClickView = view;
    // DebouncingOnClickListener forwards a click to doClick and ignores further clicks that arrive
    // in quick succession, so a fast double tap normally reaches the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The second lookup reuses view; itemClickView already holds the row root.
    view = Utils.findRequiredView(source, R.id.flGroupMemberSelectPhoto, "method 'onPhotoClick'");
    photoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberSelectAdapter.ViewHolder target = this.target;
    // Because target is cleared just after this check, any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupMemberSelectName = null;
    target.itvGroupMemberSelectStatus = null;
    target.tvGroupMemberSelectMembersCount = null;
    target.itvGroupMemberSelectClosed = null;
    target.sdvGroupMemberSelect = null;
    target.llGroupMemberSelectCity = null;
    target.tvGroupMemberSelectCity = null;

    // Listeners are removed from the views themselves, since those listeners hold the target and
    // the views may live on after this binding.
    itemClickView.setOnClickListener(null);
    itemClickView = null;
    photoClickView.setOnClickListener(null);
    photoClickView = null;
  }
}
