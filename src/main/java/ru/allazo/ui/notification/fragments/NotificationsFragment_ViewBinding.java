/*
 * Links the fragment's three view fields to the views with the matching ids in its layout and
 * clears them again on unbind, after the base class has bound and later released its own views.
 * The constructor fills the fields and unbind empties them.
 */
package ru.allazo.ui.notification.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.R;

public class NotificationsFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private NotificationsFragment target;

  @UiThread
  public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
    super(target, source);

    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if a view is missing from the layout or has
    // another type, naming the field in its message.
    target.rvwNotifications = Utils.findRequiredViewAsType(source, R.id.rvwNotifications, "field 'rvwNotifications'", RecyclerViewEmpty.class);
    target.srlNotifications = Utils.findRequiredViewAsType(source, R.id.srlNotifications, "field 'srlNotifications'", CustomSwipeToRefreshLayout.class);
    target.vwNotificationsEmpty = Utils.findRequiredViewAsType(source, R.id.vwNotificationsEmpty, "field 'vwNotificationsEmpty'", ViewContentInfo.class);
  }

  @Override
  public void unbind() {
    NotificationsFragment target = this.target;
    // A second unbind on the same binding throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the fragment no longer keeps the destroyed views.
    target.rvwNotifications = null;
    target.srlNotifications = null;
    target.vwNotificationsEmpty = null;

    super.unbind();
  }
}
