/*
 * Connects GroupInfoFragment to its inflated view by looking up five required child views by id,
 * each cast to its field type, and storing them in the fragment's fields; unbind releases them.
 * Utils.findRequiredViewAsType is the Butter Knife helper that throws when an id is missing from
 * the layout.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GroupInfoFragment_ViewBinding implements Unbinder {
    private GroupInfoFragment target;

    @UiThread
    public GroupInfoFragment_ViewBinding(GroupInfoFragment target, View source) {
        this.target = target;

        target.vpGroupInfoPager = Utils.findRequiredViewAsType(source, R.id.vpGroupInfoPager, "field 'vpGroupInfoPager'", ViewPager.class);
        target.plGroupInfo = Utils.findRequiredViewAsType(source, R.id.plGroupInfo, "field 'plGroupInfo'", ProgressLayout.class);
        target.vwGroupInfoClose = Utils.findRequiredViewAsType(source, R.id.vwGroupInfoClose, "field 'vwGroupInfoClose'", ViewContentInfo.class);
        target.asvGroupInfoMembers = Utils.findRequiredViewAsType(source, R.id.asvGroupInfoMembers, "field 'asvGroupInfoMembers'", ActionStripeView.class);
        target.llGroupInfoClose = Utils.findRequiredViewAsType(source, R.id.llGroupInfoClose, "field 'llGroupInfoClose'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupInfoFragment target = this.target;
        // Nulling this.target before the fields marks the binding as used, so this check turns any
        // second unbind into an IllegalStateException instead of a silent repeat.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpGroupInfoPager = null;
        target.plGroupInfo = null;
        target.vwGroupInfoClose = null;
        target.asvGroupInfoMembers = null;
        target.llGroupInfoClose = null;
    }
}
