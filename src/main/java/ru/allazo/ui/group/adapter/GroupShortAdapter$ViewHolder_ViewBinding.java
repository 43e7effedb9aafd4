/*
 * Connects a short group card's holder to its views. Eight required views are looked up by id and
 * cast to the holder's field types. Then two containers, the item layout and the card, each get a
 * debounced click listener that calls the holder's onItemClick, so a tap on either one leads to
 * the same handler. unbind clears the eight fields and both listeners, and it throws if the
 * binding was already cleared.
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

public class GroupShortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupShortAdapter.ViewHolder target;

  /**
   * Kept so that unbind can detach the listener from the item layout.
   */
  private View itemLayoutView;

  /**
   * Kept so that unbind can detach the listener from the card.
   */
  private View cardView;

  @UiThread
  public GroupShortAdapter$ViewHolder_ViewBinding(final GroupShortAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is absent from the layout or the view's
    // type does not match.
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.itvGroupStatus = Utils.findRequiredViewAsType(source, R.id.itvGroupStatus, "field 'itvGroupStatus'", IconTextView.class);
    target.tvGroupMembersCount = Utils.findRequiredViewAsType(source, R.id.tvGroupMembersCount, "field 'tvGroupMembersCount'", TextView.class);
    target.tvGroupDebt = Utils.findRequiredViewAsType(source, R.id.tvGroupDebt, "field 'tvGroupDebt'", TextView.class);
    target.itvGroupClosed = Utils.findRequiredViewAsType(source, R.id.itvGroupClosed, "field 'itvGroupClosed'", IconTextView.class);
    target.sdvGroup = Utils.findRequiredViewAsType(source, R.id.sdvGroup, "field 'sdvGroup'", SimpleDraweeView.class);
    target.tvGroupCity = Utils.findRequiredViewAsType(source, R.id.tvGroupCity, "field 'tvGroupCity'", TextView.class);
    target.llGroupCity = Utils.findRequiredViewAsType(source, R.id.llGroupCity, "field 'llGroupCity'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llGroupShortItem, "method 'onItemClick'");
    itemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
    // This is the second view routed to the same handler. The description string names that method
    // in the error raised if R.id.cv is missing.
    view = Utils.findRequiredView(source, R.id.cv, "method 'onItemClick'");
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupShortAdapter.ViewHolder target = this.target;
    // A repeated unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupName = null;
    target.itvGroupStatus = null;
    target.tvGroupMembersCount = null;
    target.tvGroupDebt = null;
    target.itvGroupClosed = null;
    target.sdvGroup = null;
    target.tvGroupCity = null;
    target.llGroupCity = null;

    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
    cardView.setOnClickListener(null);
    cardView = null;
  }
}
