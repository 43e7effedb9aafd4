/*
 * A settings row for a time window: a title, a switch that turns the window on or off, and start
 * and end time fields, each with an icon. bind fills the row and ties the fields' enabled state to
 * the switch. The fields cannot be typed into. Taps on a field or its icon go to a
 * UserSettingTimeClickListener with the setting and the time captured at bind, and toggles go to
 * the same listener. As a CheckableUserSetting, the switch can also be set by a group node, which
 * runs the same toggle path. Child state is kept in the view's own Bundle.
 */
package ru.allazo.ui.user.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.model.UserSetting;
import ru.allazo.ui.user.CheckableUserSetting;
import ru.allazo.ui.user.LeafUserSetting;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class UserSettingTimeIntervalView extends LinearLayout implements CheckableUserSetting, LeafUserSetting {

    private Context context;

    private LinearLayout container;
    private TextView titleText;
    private SwitchCompat switchView;
    private EditText startEdit;
    private IconTextView startIcon;
    private EditText endEdit;
    private IconTextView endIcon;

    public UserSettingTimeIntervalView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public UserSettingTimeIntervalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_setting_time_interval, this, true);

        container = (LinearLayout) findViewById(R.id.container);
        titleText = (TextView) findViewById(R.id.text_title);
        switchView = (SwitchCompat) findViewById(R.id.switch_view);
        startEdit = (EditText) findViewById(R.id.edit_time_start);
        startIcon = (IconTextView) findViewById(R.id.icon_time_start);
        endEdit = (EditText) findViewById(R.id.edit_time_end);
        endIcon = (IconTextView) findViewById(R.id.icon_time_end);
    }

    public void bind(UserSetting setting, boolean checked, String startValue, String endValue,
                     UserSettingTimeClickListener listener) {

        // Unlike the other rows, the title here is setting.getName() directly, not a name from
        // UserSettingsUtils.
        titleText.setText(setting.getName());

        switchView.setChecked(checked);
        // The enabled state is set from checked before the listener is attached, so a freshly
        // bound row in the off state has all four time controls disabled.
        startEdit.setEnabled(checked);
        startIcon.setEnabled(checked);
        endEdit.setEnabled(checked);
        endIcon.setEnabled(checked);
        // Fires for switch taps, row clicks and setChecked calls from a node. It reports the
        // toggle first, then enables or disables the four time controls to match.
        switchView.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            listener.onToggle(setting, isChecked);

            startEdit.setEnabled(isChecked);
            startIcon.setEnabled(isChecked);
            endEdit.setEnabled(isChecked);
            endIcon.setEnabled(isChecked);
        });
        // Clicking anywhere on the container flips the switch, which runs the listener above.
        container.setOnClickListener(v -> switchView.setChecked(!switchView.isChecked()));

        startEdit.setText(startValue);
        // With no key listener the EditText takes no typed input, so the time changes only through
        // the click listener.
        startEdit.setKeyListener(null);
        // Captures startValue from this bind, so a new time reaches this field and its click only
        // through another bind call.
        View.OnClickListener onStartClickListener = v -> listener.onStartClick(setting, startValue);
        startEdit.setOnClickListener(onStartClickListener);
        startIcon.setOnClickListener(onStartClickListener);

        endEdit.setText(endValue);
        endEdit.setKeyListener(null);
        // The end field and its icon share one listener in the same way, passing the endValue
        // captured at bind.
        View.OnClickListener onEndClickListener = v -> listener.onEndClick(setting, endValue);
        endEdit.setOnClickListener(onEndClickListener);
        endIcon.setOnClickListener(onEndClickListener);
    }

    public String getValue() {
        // Gives "true" or "false" from the switch. The start and end times are not part of this
        // value.
        return String.valueOf(switchView.isChecked());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state and the children's states go into one Bundle under fixed keys.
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
        // Children are left out of the shared container because their repeated ids would clash
        // there; their state is already in the Bundle.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    public void setChecked(boolean checked) {
        // Through the switch listener, a real change here also calls onToggle and updates the time
        // controls' enabled state.
        switchView.setChecked(checked);
    }

    @Override
    public boolean getChecked() {
        return switchView.isChecked();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The pressed state goes only to the row container, so the press highlight is drawn there.
        container.setPressed(pressed);
    }

    @Override
    public void setNodeView(UserSettingNodeView nodeView) {

    }

    public interface UserSettingTimeClickListener {
        void onToggle(UserSetting setting, boolean turn);
        void onStartClick(UserSetting setting, String startValue);
        void onEndClick(UserSetting setting, String endValue);
    }
}
