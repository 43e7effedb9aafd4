/*
 * Connects the expense info screen's views to GroupExpenseInfoFragment. The constructor looks up
 * each required view by id and assigns it to the fragment's matching field; no listeners are
 * attached here, so any click handling must be set up by the fragment itself. unbind sets every
 * one of those fields back to null and may be called only once.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

public class GroupExpenseInfoFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; it is cleared by unbind and checked there to reject a second call.
     */
    private GroupExpenseInfoFragment target;

    /**
     * Each lookup throws IllegalStateException naming the field if the layout lacks the id or the
     * view is not of the requested type, so a layout change fails at bind time.
     */
    @UiThread
    public GroupExpenseInfoFragment_ViewBinding(GroupExpenseInfoFragment target, View source) {
        this.target = target;

        target.plGroupExpenseInfo = Utils.findRequiredViewAsType(source, R.id.plGroupExpenseInfo, "field 'plGroupExpenseInfo'", ProgressLayout.class);
        target.srlGroupExpenseInfo = Utils.findRequiredViewAsType(source, R.id.srlGroupExpenseInfo, "field 'srlGroupExpenseInfo'", CustomSwipeToRefreshLayout.class);
        target.llGroupExpenseInfoHeader = Utils.findRequiredViewAsType(source, R.id.llGroupExpenseInfoHeader, "field 'llGroupExpenseInfoHeader'", LinearLayout.class);
        target.tvGroupExpenseInfoCreatedAt = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseInfoCreatedAt, "field 'tvGroupExpenseInfoCreatedAt'", TextView.class);
        target.tvGroupExpenseInfoStatus = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseInfoStatus, "field 'tvGroupExpenseInfoStatus'", TextView.class);
        target.tvGroupExpenseInfoSum = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseInfoSum, "field 'tvGroupExpenseInfoSum'", TextView.class);
        target.tvGroupExpenseInfoPayment = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseInfoPayment, "field 'tvGroupExpenseInfoPayment'", TextView.class);
        target.asvGroupExpenseInfo = Utils.findRequiredViewAsType(source, R.id.asvGroupExpenseInfo, "field 'asvGroupExpenseInfo'", ActionStripeView.class);
        // This field is filled with findRequiredView without a type, so any view class in the
        // layout is accepted.
        target.vwGroupExpenseInfoHeaderMargin = Utils.findRequiredView(source, R.id.vwGroupExpenseInfoHeaderMargin, "field 'vwGroupExpenseInfoHeaderMargin'");
        target.llGroupExpenseInfoPeriodRoot = Utils.findRequiredViewAsType(source, R.id.llGroupExpenseInfoPeriodRoot, "field 'llGroupExpenseInfoPeriodRoot'", LinearLayout.class);
        target.tvGroupExpenseInfoPeriod = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseInfoPeriod, "field 'tvGroupExpenseInfoPeriod'", TextView.class);
        target.llGroupExpenseInfoCommentRoot = Utils.findRequiredViewAsType(source, R.id.llGroupExpenseInfoCommentRoot, "field 'llGroupExpenseInfoCommentRoot'", LinearLayout.class);
        target.rmtvGroupExpenseInfoComment = Utils.findRequiredViewAsType(source, R.id.rmtvGroupExpenseInfoComment, "field 'rmtvGroupExpenseInfoComment'", ReadMoreTextView.class);
        target.rvwGroupExpenseInfoAllocations = Utils.findRequiredViewAsType(source, R.id.rvwGroupExpenseInfoAllocations, "field 'rvwGroupExpenseInfoAllocations'", RecyclerView.class);
        // Like the header margin view, this is looked up as a plain View with no type check.
        target.vwGroupExpenseInfoFooterShadow = Utils.findRequiredView(source, R.id.vwGroupExpenseInfoFooterShadow, "field 'vwGroupExpenseInfoFooterShadow'");
        target.flGroupExpenseInfoFooter = Utils.findRequiredViewAsType(source, R.id.flGroupExpenseInfoFooter, "field 'flGroupExpenseInfoFooter'", FrameLayout.class);
        // Only the field is bound; this binding attaches no click listener to the button.
        target.btnGroupExpenseInfoAction = Utils.findRequiredViewAsType(source, R.id.btnGroupExpenseInfoAction, "field 'btnGroupExpenseInfoAction'", Button.class);
    }

    /**
     * With no listeners to detach, unbind only clears the fragment's view fields.
     */
    @Override
    @CallSuper
    public void unbind() {
        GroupExpenseInfoFragment target = this.target;
        // A second call fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // This is cleared before the fields are, so the bindings count as released even if a later
        // assignment were to throw.
        this.target = null;

        target.plGroupExpenseInfo = null;
        target.srlGroupExpenseInfo = null;
        target.llGroupExpenseInfoHeader = null;
        target.tvGroupExpenseInfoCreatedAt = null;
        target.tvGroupExpenseInfoStatus = null;
        target.tvGroupExpenseInfoSum = null;
        target.tvGroupExpenseInfoPayment = null;
        target.asvGroupExpenseInfo = null;
        target.vwGroupExpenseInfoHeaderMargin = null;
        target.llGroupExpenseInfoPeriodRoot = null;
        target.tvGroupExpenseInfoPeriod = null;
        target.llGroupExpenseInfoCommentRoot = null;
        target.rmtvGroupExpenseInfoComment = null;
        target.rvwGroupExpenseInfoAllocations = null;
        target.vwGroupExpenseInfoFooterShadow = null;
        target.flGroupExpenseInfoFooter = null;
        target.btnGroupExpenseInfoAction = null;
    }
}
