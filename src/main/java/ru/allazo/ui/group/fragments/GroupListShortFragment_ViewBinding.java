/*
 * Connects a GroupListShortFragment to its inflated layout. The constructor first lets the base
 * binding attach its shared views. It then looks up the groups list, swipe-refresh layout,
 * empty-state view and add button by id, and routes debounced clicks on the add button to
 * onAddClick. unbind reverses all of this and may run only once; a second call throws
 * IllegalStateException.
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

public class GroupListShortFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
	private GroupListShortFragment target;

	/**
	 * Holds the add button a second time, apart from target.fabGroups, so unbind can still detach
	 * its click listener after the fragment's field has been nulled.
	 */
	private View viewFabGroups;

	@UiThread
	public GroupListShortFragment_ViewBinding(final GroupListShortFragment target, View source) {
		super(target, source);

		this.target = target;

		View view;
		target.rvwGroups = Utils.findRequiredViewAsType(source, R.id.rvwGroups, "field 'rvwGroups'", RecyclerViewEmpty.class);
		target.srlGroups = Utils.findRequiredViewAsType(source, R.id.srlGroups, "field 'srlGroups'", CustomSwipeToRefreshLayout.class);
		target.vwGroupsEmpty = Utils.findRequiredViewAsType(source, R.id.vwGroupsEmpty, "field 'vwGroupsEmpty'", ViewContentInfo.class);
		// One lookup serves both the field and the click handler, which is why the error text
		// names both.
		view = Utils.findRequiredView(source, R.id.fabGroups, "field 'fabGroups' and method 'onAddClick'");
		target.fabGroups = Utils.castView(view, R.id.fabGroups, "field 'fabGroups'", FloatingActionButton.class);
		viewFabGroups = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onAddClick(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		GroupListShortFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvwGroups = null;
		target.srlGroups = null;
		target.vwGroupsEmpty = null;
		target.fabGroups = null;

		viewFabGroups.setOnClickListener(null);
		viewFabGroups = null;

		// Base bindings are released after this class's own fields, the reverse of the
		// constructor, which calls super first.
		super.unbind();
	}
}
