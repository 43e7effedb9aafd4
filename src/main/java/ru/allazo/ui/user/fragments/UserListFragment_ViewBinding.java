/*
 * Connects UserListFragment's bound fields to views looked up by id in the inflated layout. Clicks
 * on the friend-requests row are routed to onUserFriendRequestsClick through ButterKnife's
 * debouncing listener. unbind clears every field and that listener so the fragment stops
 * referencing the views, and a second call throws.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;
import ru.allazo.uikit.icon_with_text.IconWithText;

public class UserListFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private UserListFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View friendRequestsView;

  @UiThread
  public UserListFragment_ViewBinding(final UserListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with an exception that names the field if the id is missing or
    // the view has the wrong type.
    target.rvwUserList = Utils.findRequiredViewAsType(source, R.id.rvwUserList, "field 'rvwUserList'", RecyclerViewEmpty.class);
    target.srlUserList = Utils.findRequiredViewAsType(source, R.id.srlUserList, "field 'srlUserList'", CustomSwipeToRefreshLayout.class);
    target.vwUserListEmpty = Utils.findRequiredViewAsType(source, R.id.vwUserListEmpty, "field 'vwUserListEmpty'", ViewContentInfo.class);
    target.asvUserList = Utils.findRequiredViewAsType(source, R.id.asvUserList, "field 'asvUserList'", ActionStripeView.class);
    target.vwUserListHeaderShadow = Utils.findRequiredView(source, R.id.vwUserListHeaderShadow, "field 'vwUserListHeaderShadow'");
    target.llUserListFriendHeader = Utils.findRequiredViewAsType(source, R.id.llUserListFriendHeader, "field 'llUserListFriendHeader'", LinearLayout.class);
    target.iwtUserListFriend = Utils.findRequiredViewAsType(source, R.id.iwtUserListFriend, "field 'iwtUserListFriend'", IconWithText.class);
    target.tvUserListFriendRequestCount = Utils.findRequiredViewAsType(source, R.id.tvUserListFriendRequestCount, "field 'tvUserListFriendRequestCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llUserListFriend, "method 'onUserFriendRequestsClick'");
    friendRequestsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserFriendRequestsClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    UserListFragment target = this.target;
    // A null target means unbind already ran, so a repeated call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwUserList = null;
    target.srlUserList = null;
    target.vwUserListEmpty = null;
    target.asvUserList = null;
    target.vwUserListHeaderShadow = null;
    target.llUserListFriendHeader = null;
    target.iwtUserListFriend = null;
    target.tvUserListFriendRequestCount = null;

    friendRequestsView.setOnClickListener(null);
    friendRequestsView = null;

    // The base class's bindings are released last, after this class's own fields.
    super.unbind();
  }
}
