/*
 * Binds the views of a GroupInfoActivity layout to the activity's fields, wires two click
 * handlers, and undoes all of it in unbind. The constructor runs the base binding, looks up each
 * required view by id and assigns it to the activity, and keeps the two clickable views so their
 * listeners can be removed later. The activity field is non-null from construction until unbind,
 * and unbind may run only once.
 */
package ru.allazo.ui.group.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.uikit.R;

public class GroupInfoActivity_ViewBinding extends BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding {
	/**
	 * Set in the constructor and cleared first in unbind; unbind treats null here as proof that
	 * bindings were already cleared.
	 */
	private GroupInfoActivity activity;
	/**
	 * Kept only so unbind can detach the click listener; the activity's own field holds the same
	 * view cast to RelativeLayout.
	 */
	private View imageContainerView;
	private View actionButtonView;

	@UiThread
	public GroupInfoActivity_ViewBinding(final GroupInfoActivity activity, View view) {
		super(activity, view);
		this.activity = activity;

		// Each required lookup throws, naming the field, if the layout lacks the id or the view is
		// of another class. A layout change therefore fails at bind time rather than as a later
		// null field.
		activity.sdvGroupInfoImage = Utils.findRequiredViewAsType(view, R.id.sdvGroupInfoImage, "field 'sdvGroupInfoImage'", SimpleDraweeView.class);
		activity.tvGroupInfoClose = Utils.findRequiredViewAsType(view, R.id.tvGroupInfoClose, "field 'tvGroupInfoClose'", TextView.class);
		activity.rvGroupInfoActivity = Utils.findRequiredViewAsType(view, R.id.rvGroupInfoActivity, "field 'rvGroupInfoActivity'", RecyclerView.class);
		activity.ivGroupInfoGradientBottom = Utils.findRequiredViewAsType(view, R.id.ivGroupInfoGradientBottom, "field 'ivGroupInfoGradientBottom'", ImageView.class);
		activity.ivGroupInfoGradientTop = Utils.findRequiredViewAsType(view, R.id.ivGroupInfoGradientTop, "field 'ivGroupInfoGradientTop'", ImageView.class);
		activity.flGroupInfoFooter = Utils.findRequiredViewAsType(view, R.id.flGroupInfoFooter, "field 'flGroupInfoFooter'", FrameLayout.class);
		activity.vwGroupInfoFooterShadow = Utils.findRequiredView(view, R.id.vwGroupInfoFooterShadow, "field 'vwGroupInfoFooterShadow'");
		activity.btnGroupInfoAction = Utils.findRequiredViewAsType(view, R.id.btnGroupInfoAction, "field 'btnGroupInfoAction'", Button.class);
		activity.llGroupInfoAction = Utils.findRequiredViewAsType(view, R.id.llGroupInfoAction, "field 'llGroupInfoAction'", LinearLayout.class);
		activity.btnGroupInfoActionAccent = Utils.findRequiredViewAsType(view, R.id.btnGroupInfoActionAccent, "field 'btnGroupInfoActionAccent'", Button.class);
		activity.btnGroupInfoActionPrimary = Utils.findRequiredViewAsType(view, R.id.btnGroupInfoActionPrimary, "field 'btnGroupInfoActionPrimary'", Button.class);
		activity.pstsGroupInfoTabs = Utils.findRequiredViewAsType(view, R.id.pstsGroupInfoTabs, "field 'pstsGroupInfoTabs'", CustomPagerSlidingTabStrip.class);
		activity.llGroupInfoCity = Utils.findRequiredViewAsType(view, R.id.llGroupInfoCity, "field 'llGroupInfoCity'", LinearLayout.class);
		activity.tvGroupInfoCity = Utils.findRequiredViewAsType(view, R.id.tvGroupInfoCity, "field 'tvGroupInfoCity'", TextView.class);
		activity.vwGroupInfoImageForeground = Utils.findRequiredView(view, R.id.vwGroupInfoImageForeground, "field 'vwGroupInfoImageForeground'");
		// One lookup serves two uses: the view is cast into the activity field and also given a
		// click listener. The description names both, so an error for a missing id reports both.
		View imageContainer = Utils.findRequiredView(view, R.id.rlGroupInfoImageContainer, "field 'rlGroupInfoImageContainer' and method 'groupInfoImageContainerClick'");
		activity.rlGroupInfoImageContainer = Utils.castView(imageContainer, R.id.rlGroupInfoImageContainer, "field 'rlGroupInfoImageContainer'", RelativeLayout.class);
		imageContainerView = imageContainer;
		// The debouncing listener drops repeat clicks that arrive before the previous one has been
		// handled, so a double tap does not run groupInfoImageContainerClick twice.
		imageContainer.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.groupInfoImageContainerClick(v);
			}
		});
		// Same pattern as the image container: the floating action button fills
		// fabGroupInfoAction, and its clicks call onAddClick.
		View actionButton = Utils.findRequiredView(view, R.id.fabGroupInfoAction, "field 'fabGroupInfoAction' and method 'onAddClick'");
		activity.fabGroupInfoAction = Utils.castView(actionButton, R.id.fabGroupInfoAction, "field 'fabGroupInfoAction'", FloatingActionButton.class);
		actionButtonView = actionButton;
		actionButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onAddClick(v);
			}
		});
		activity.itvGroupInfoIcon = Utils.findRequiredViewAsType(view, R.id.itvGroupInfoIcon, "field 'itvGroupInfoIcon'", IconTextView.class);
		activity.vwGroupInfoImageBlackout = Utils.findRequiredView(view, R.id.vwGroupInfoImageBlackout, "field 'vwGroupInfoImageBlackout'");
	}

	@Override public void unbind() {
		GroupInfoActivity activity = this.activity;
		// A second call finds null and throws, so callers must unbind exactly once.
		if (activity == null) throw new IllegalStateException("Bindings already cleared.");
		this.activity = null;

		activity.sdvGroupInfoImage = null;
		activity.tvGroupInfoClose = null;
		activity.rvGroupInfoActivity = null;
		activity.ivGroupInfoGradientBottom = null;
		activity.ivGroupInfoGradientTop = null;
		activity.flGroupInfoFooter = null;
		activity.vwGroupInfoFooterShadow = null;
		activity.btnGroupInfoAction = null;
		activity.llGroupInfoAction = null;
		activity.btnGroupInfoActionAccent = null;
		activity.btnGroupInfoActionPrimary = null;
		activity.pstsGroupInfoTabs = null;
		activity.llGroupInfoCity = null;
		activity.tvGroupInfoCity = null;
		activity.vwGroupInfoImageForeground = null;
		activity.rlGroupInfoImageContainer = null;
		activity.fabGroupInfoAction = null;
		activity.itvGroupInfoIcon = null;
		activity.vwGroupInfoImageBlackout = null;

		// The anonymous listeners capture the activity, so they are detached before the references
		// are dropped. Otherwise the views would still route clicks to an unbound activity.
		imageContainerView.setOnClickListener(null);
		imageContainerView = null;
		actionButtonView.setOnClickListener(null);
		actionButtonView = null;
		// The base binding clears its own fields after this class has cleared its fields.
		super.unbind();
	}
}
