/*
 * Wires a notification row's views into NotificationAdapter.ViewHolder and routes taps on the row
 * container to its onItemClick. Each findRequired call throws if the id is missing from the layout
 * or the view has a different type. The click goes through DebouncingOnClickListener, which drops
 * a click that follows another too quickly. unbind undoes all of this exactly once.
 */
package ru.allazo.ui.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.MySwipeLayout;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.ViewHolder target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View itemNotificationView;

  @UiThread
  public NotificationAdapter$ViewHolder_ViewBinding(final NotificationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.itvNotificationType = Utils.findRequiredViewAsType(source, R.id.itv_notification_type, "field 'itvNotificationType'", IconTextView.class);
    target.tvNotificationMessage = Utils.findRequiredViewAsType(source, R.id.tv_notification_message, "field 'tvNotificationMessage'", TextView.class);
    target.tvNotificationDate = Utils.findRequiredViewAsType(source, R.id.tv_notification_date, "field 'tvNotificationDate'", TextView.class);
    target.slNotification = Utils.findRequiredViewAsType(source, R.id.sl_notification, "field 'slNotification'", MySwipeLayout.class);
    view = Utils.findRequiredView(source, R.id.item_notification, "method 'onItemClick'");
    itemNotificationView = view;
    // The listener captures the final target. After unbind it can no longer fire, because unbind
    // removes it from the view.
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
    NotificationAdapter.ViewHolder target = this.target;
    // Nulling target right after this check makes a second unbind call fail here, not partway
    // through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itvNotificationType = null;
    target.tvNotificationMessage = null;
    target.tvNotificationDate = null;
    target.slNotification = null;

    itemNotificationView.setOnClickListener(null);
    itemNotificationView = null;
  }
}
