/*
 * A group header row that shows a name and a master switch over a list of checkable setting rows.
 * The switch follows the children: it is on when at least one child is checked and off when none
 * is. Turning it by hand sets every child to the same state. Children call syncChecked after their
 * own changes, and syncChecked updates the master switch with its listener detached, so that
 * update does not push back into the children. With no children, the switch is hidden.
 */
package ru.allazo.ui.user.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.ui.user.CheckableUserSetting;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class UserSettingNodeView extends FrameLayout {

    private Context context;

    public TextView nameText;
    public SwitchCompat checkSwitch;
    /**
     * Null or empty means this node shows no switch; it is set through
     * setCheckableUserSettingViews.
     */
    private List<CheckableUserSetting> checkableViews;

    public UserSettingNodeView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public UserSettingNodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_setting_node, this, true);

        nameText = (TextView) findViewById(R.id.text_name);
        checkSwitch = (SwitchCompat) findViewById(R.id.switch_check);
    }

    public void setNodeName(String name) {
        nameText.setText(name);
    }

    public void setCheckableUserSettingViews(List<CheckableUserSetting> views) {
        this.checkableViews = views;
        if (hasCheckableViews()) {
            checkSwitch.setVisibility(VISIBLE);
            syncChecked();
        } else {
            checkSwitch.setVisibility(GONE);
            // Clearing the listener leaves no handler from an earlier list on the hidden switch.
            checkSwitch.setOnCheckedChangeListener(null);
        }
    }

    private void setChecked(boolean checked) {
        // Detaching first keeps this programmatic change from running the listener and rewriting
        // every child. For example, when one child of three is checked, the node switch only needs
        // to show "on".
        checkSwitch.setOnCheckedChangeListener(null);
        checkSwitch.setChecked(checked);
        // On a user change, each child gets the new state. Its own listener then reports the
        // change and may call syncChecked, which sets this switch to the same value with the
        // listener detached, so the calls do not loop.
        checkSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            for (CheckableUserSetting settingView : checkableViews) {
                settingView.setChecked(isChecked);
            }
        });
    }

    /**
     * Example: children with checked states false, true, false stop the loop at the second child
     * and turn the switch on. All false turns it off. With no children the method does nothing.
     */
    public void syncChecked() {
        if (hasCheckableViews()) {
            for (CheckableUserSetting settingView : checkableViews) {
                if (settingView.getChecked()) {
                    setChecked(true);
                    return;
                }
            }

            setChecked(false);
        }
    }

    private boolean hasCheckableViews() {
        return checkableViews != null && checkableViews.size() > 0;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Child state is saved into this Bundle, and dispatchSaveInstanceState below keeps it out
        // of the shared id-keyed container.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY,
                ChildrenViewStateHelper.forViewGroup(this)
                        .saveChildrenState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(bundle
                    .getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
