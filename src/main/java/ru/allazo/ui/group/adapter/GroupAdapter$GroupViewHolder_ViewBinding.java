/*
 * Binds the views of a GroupAdapter.GroupViewHolder. The constructor looks up each required child
 * of the row view by id, casts it and stores it in the holder's fields. It also connects two
 * clickable views to the holder's onItemClick through debouncing listeners. unbind reverses this
 * once: it nulls the holder fields and detaches both listeners, so the holder no longer references
 * the views.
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

import ru.allazo.uikit.R;

public class GroupAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private GroupAdapter.GroupViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from this view.
   */
  private View vgroupView;

  private View swlGroupsView;

  @UiThread
  public GroupAdapter$GroupViewHolder_ViewBinding(final GroupAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with this id or if the view has a
    // different class. The quoted text names the field in that error.
    target.sdvGroup = Utils.findRequiredViewAsType(source, R.id.sdvGroup, "field 'sdvGroup'", SimpleDraweeView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.llGroupCity = Utils.findRequiredViewAsType(source, R.id.llGroupCity, "field 'llGroupCity'", LinearLayout.class);
    target.tvGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberCount, "field 'tvGroupMemberCount'", TextView.class);
    target.tvGroupCity = Utils.findRequiredViewAsType(source, R.id.tvGroupCity, "field 'tvGroupCity'", TextView.class);
    target.tvGroupActivities = Utils.findRequiredViewAsType(source, R.id.tvGroupActivities, "field 'tvGroupActivities'", TextView.class);
    target.itvGroupClosed = Utils.findRequiredViewAsType(source, R.id.itvGroupClosed, "field 'itvGroupClosed'", IconTextView.class);
    target.itvGroupStatus = Utils.findRequiredViewAsType(source, R.id.itvGroupStatus, "field 'itvGroupStatus'", IconTextView.class);
    target.tvGroupDebt = Utils.findRequiredViewAsType(source, R.id.tvGroupDebt, "field 'tvGroupDebt'", TextView.class);
    // No cast is needed, since only a click listener is attached. Both vgroup and swlGroups lead
    // to the same handler.
    view = Utils.findRequiredView(source, R.id.vgroup, "method 'onItemClick'");
    vgroupView = view;
    // The debouncing listener drops a click that arrives before the main thread has finished with
    // the previous one, so a quick double tap calls onItemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.swlGroups, "method 'onItemClick'");
    swlGroupsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAdapter.GroupViewHolder target = this.target;
    // A second call fails here instead of running on already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvGroup = null;
    target.tvGroupName = null;
    target.llGroupCity = null;
    target.tvGroupMemberCount = null;
    target.tvGroupCity = null;
    target.tvGroupActivities = null;
    target.itvGroupClosed = null;
    target.itvGroupStatus = null;
    target.tvGroupDebt = null;

    // The anonymous listeners capture target, so they are removed to stop the views from keeping
    // the holder reachable.
    vgroupView.setOnClickListener(null);
    vgroupView = null;
    swlGroupsView.setOnClickListener(null);
    swlGroupsView = null;
  }
}
