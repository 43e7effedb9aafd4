/*
 * A settings row with a title, an optional summary and a switch for one on/off setting. bind shows
 * the setting and reports each switch change to the fragment as the setting's key with "true" or
 * "false". A tap anywhere on the row container flips the switch and so runs the same path. When a
 * parent UserSettingNodeView has been set, each change also asks that node to recompute its own
 * switch, and the node can in turn flip this row through setChecked. Child state is kept inside
 * the view's own Bundle rather than the window's id-keyed container.
 */
package ru.allazo.ui.user.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.allazo.R;
import ru.allazo.model.UserSetting;
import ru.allazo.ui.user.CheckableUserSetting;
import ru.allazo.ui.user.LeafUserSetting;
import ru.allazo.ui.user.UpdatableUserSettingsFragment;
import ru.allazo.ui.user.UserSettingsUtils;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class UserSettingCheckView extends LinearLayout implements CheckableUserSetting, LeafUserSetting {

    private Context context;

    private LinearLayout container;
    private TextView titleText;
    private TextView summaryText;
    private SwitchCompat switchView;

    private UserSetting setting;

    private UserSettingNodeView nodeView;

    public UserSettingCheckView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public UserSettingCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_settings_check, this, true);

        container = (LinearLayout) findViewById(R.id.container);
        titleText = (TextView) findViewById(R.id.text_title);
        summaryText = (TextView) findViewById(R.id.text_summary);
        switchView = (SwitchCompat) findViewById(R.id.switch_view);
    }

    public void bind(UserSetting setting, boolean checked, UpdatableUserSettingsFragment fragment) {
        // Kept in a field because the switch listener reads the key when each change happens, not
        // at bind time.
        this.setting = setting;

        titleText.setText(UserSettingsUtils.getSettingName(setting));
        String summaryValue = UserSettingsUtils.getSettingDescription(setting);
        // A null or empty description hides the summary line with GONE.
        summaryText.setVisibility(!TextUtils.isEmpty(summaryValue) ? VISIBLE : GONE);
        summaryText.setText(summaryValue);

        switchView.setChecked(checked);
        // Fires on direct switch taps, on row clicks and on setChecked calls from the node view,
        // so the fragment is told in every case. CompoundButton notifies only when the state
        // really changes, so setting the same value again sends nothing.
        switchView.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            fragment.updateSetting(this.setting.getKey(), String.valueOf(isChecked));

            if (nodeView != null) {
                // Lets the parent node turn its switch on if any sibling row is checked, and off
                // when none is.
                nodeView.syncChecked();
            }
        });
        container.setOnClickListener(v -> switchView.setChecked(!switchView.isChecked()));
    }

    public String getValue() {
        // Gives "true" or "false" from the switch's current state.
        return String.valueOf(switchView.isChecked());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // The superclass state and the children's states go into one Bundle under fixed keys, and
        // onRestoreInstanceState reads them back the same way.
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
        // Children are left out of the shared container because their state is already in the
        // Bundle and their ids repeat in every copy of this layout.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    @Override
    public boolean getChecked() {
        return switchView.isChecked();
    }

    @Override
    public void setNodeView(UserSettingNodeView nodeView) {
        this.nodeView = nodeView;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The pressed state goes only to the row container, so the press highlight is drawn there
        // instead of being passed to every child.
        container.setPressed(pressed);
    }
}
