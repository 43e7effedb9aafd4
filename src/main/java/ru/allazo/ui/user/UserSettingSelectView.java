/*
 * A settings row that shows one user setting as a title over a spinner of its options and sends
 * the user's pick to the owning fragment as the setting key plus the option index. bind must run
 * after construction to fill the spinner, select the stored option and attach the listeners. Saved
 * state keeps the children's state inside this view's own bundle instead of letting each child
 * save under its own id.
 */
package ru.allazo.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ru.allazo.R;
import ru.allazo.model.UserSetting;
import ru.allazo.model.UserSettingOption;
import ru.allazo.ui.user.adapters.UserSettingOptionAdapter;
import ru.allazo.ui.user.views.UserSettingNodeView;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class UserSettingSelectView extends LinearLayout implements LeafUserSetting {

    private UserSetting setting;
    private TextView titleView;
    private Spinner spinner;
    private LinearLayout container;
    /**
     * Kept so bind can hand it to the option adapter.
     */
    private Context context;
    private UserSettingOption selectedOption;

    public UserSettingSelectView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public UserSettingSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and can
        // be looked up directly.
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_settings_select, this, true);
        this.titleView = findViewById(R.id.titleView);
        this.spinner = findViewById(R.id.spinner);
        this.container = findViewById(R.id.container);
    }

    @Override
    public void setNodeView(UserSettingNodeView nodeView) {

    }

    /**
     * show is the stored option index as text and is matched against each option's getIndex. For
     * example, a show value equal to the third option's index selects spinner position 2 and
     * records that option. Selections are applied with animation off before the listener is
     * attached.
     */
    public void bind(final UserSetting setting, final String show, final UpdatableUserSettingsFragment fragment) {
        this.setting = setting;

        titleView.setText(UserSettingsUtils.getSettingName(this.setting));
        spinner.setAdapter(new UserSettingOptionAdapter(context, this.setting.getOptions()));

        int selectedIndex = UserSettingsUtils.indexOfOption(this.setting, show);
        if (selectedIndex >= 0) {
            selectedOption = this.setting.getOptions().get(selectedIndex);
            spinner.setSelection(selectedIndex, false);
        } else {
            // The first option is shown but not recorded, so selectedOption keeps its earlier
            // value, which is null on a first bind.
            spinner.setSelection(0, false);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // no option matched the stored value, so any selection counts as a change
                if (selectedOption == null
                        || !selectedOption.getIndex().equals(UserSettingSelectView.this.setting.getOptions().get(position).getIndex())) {
                    // The option is recorded before the fragment is told, so a later callback for
                    // the same position is ignored rather than sent again.
                    selectedOption = UserSettingSelectView.this.setting.getOptions().get(position);
                    fragment.updateSetting(UserSettingSelectView.this.setting.getKey(), selectedOption.getIndex());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping anywhere on the row opens the spinner's dropdown.
        container.setOnClickListener(view -> spinner.performClick());

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The keys used here, "superState" and the helper's children key, must match the ones read
        // in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY, ChildrenViewStateHelper.forViewGroup(this).saveChildrenState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle built by onSaveInstanceState is unpacked; any other state is passed to the
        // superclass unchanged.
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;

            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container)
    {
        // Saves only this view's own entry, so the children are not saved separately under their
        // ids; their state travels inside the bundle from onSaveInstanceState.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
