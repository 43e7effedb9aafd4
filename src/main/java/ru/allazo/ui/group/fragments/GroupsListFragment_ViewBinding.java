/*
 * Binds GroupsListFragment's list, refresh layout, add button, empty view, action stripe and
 * header shadow onto the base list fragment's bindings. The superclass constructor runs first, so
 * the base fields are filled before these. unbind clears this class's fields before calling the
 * superclass.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * Extending the base binding means one bind or unbind call covers the base fragment's views and
 * this fragment's views together.
 */
public class GroupsListFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private GroupsListFragment target;

  private View addView;

  @UiThread
  public GroupsListFragment_ViewBinding(final GroupsListFragment target, View source) {
    // Binds the fields that BaseLoadingListFragment declares before the subclass's own views.
    super(target, source);

    this.target = target;

    View view;
    target.rvwGroups = Utils.findRequiredViewAsType(source, R.id.rvw_groups, "field 'rvwGroups'", RecyclerViewEmpty.class);
    target.srlGroups = Utils.findRequiredViewAsType(source, R.id.srl_groups, "field 'srlGroups'", CustomSwipeToRefreshLayout.class);
    // Only the add button gets a click listener; the other views are bound as fields.
    view = Utils.findRequiredView(source, R.id.fab_groups, "field 'fabGroups' and method 'onAddClick'");
    target.fabGroups = Utils.castView(view, R.id.fab_groups, "field 'fabGroups'", FloatingActionButton.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick(v);
      }
    });
    target.vwGroupsEmpty = Utils.findRequiredViewAsType(source, R.id.vw_groups_empty, "field 'vwGroupsEmpty'", ViewContentInfo.class);
    target.asvGroups = Utils.findRequiredViewAsType(source, R.id.asv_groups, "field 'asvGroups'", ActionStripeView.class);
    // No type is given, so this is bound as a plain View.
    target.vwGroupsHeaderShadow = Utils.findRequiredView(source, R.id.vw_groups_header_shadow, "field 'vwGroupsHeaderShadow'");
  }

  @Override
  public void unbind() {
    GroupsListFragment target = this.target;
    // A repeated unbind throws here, before super.unbind, so the base bindings are not touched
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwGroups = null;
    target.srlGroups = null;
    target.fabGroups = null;
    target.vwGroupsEmpty = null;
    target.asvGroups = null;
    target.vwGroupsHeaderShadow = null;

    addView.setOnClickListener(null);
    addView = null;

    // Called last, after this class has dropped its own fields and listener.
    super.unbind();
  }
}
