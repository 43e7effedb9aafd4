/*
 * Lets the user edit a GroupsFilter, taken from localCache by key, through a form of city,
 * activities, member states, group roles and a "hide closed" switch. Read-only fields open chooser
 * dialogs, and the dialogs report back through the listener callbacks, which write into the shared
 * filter and redraw one field. The set of GroupParams.Type values in the arguments decides which
 * rows are shown, which reset the clear menu item runs, and the title and subtitle. Apply hands
 * the same filter object to the host activity if it implements GroupsFilterOnSetListener.
 */
package ru.allazo.ui.group.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.HashSet;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.InfoRole;
import ru.allazo.model.InfoState;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.activity.ChooseActivitiesDialogFragment;
import ru.allazo.ui.dialogs.city.ChooseCityDialogFragment;
import ru.allazo.ui.dialogs.group_member_state.ChooseGroupMemberStatesDialogFragment;
import ru.allazo.ui.dialogs.group_role.ChooseGroupRolesDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupsFilter;
import ru.allazo.ui.group.GroupsFilterUtils;

/**
 * Acts as the target of all four chooser dialogs, so each dialog's result lands in one of the
 * on…Chosen callbacks below.
 */
public class GroupsFilterFragment extends BaseFragment implements
        ChooseActivitiesDialogFragment.OnActivitiesChooseListener,
        ChooseCityDialogFragment.OnCityChooseListener,
        ChooseGroupMemberStatesDialogFragment.OnGroupMemberStatesChooseListener,
        ChooseGroupRolesDialogFragment.OnGroupRolesChooseListener {
    /**
     * Tags passed to showDialog with the matching chooser dialog.
     */
    private final String cityDialogTag  = "CITY_DIALOG_SET";
    private final String memberStatesDialogTag  = "MEMBER_STATES_DIALOG_SET";
    private final String activitiesDialogTag  = "ACTIVITIES_DIALOG_SET";
    private final String groupRolesDialogTag  = "GROUP_ROLES_DIALOG_SET";
    /**
     * filter is loaded once in onCreate and changed in place by every callback and clear handler,
     * so filterKey is needed again to store it back in onSaveInstanceState.
     */
    private String filterKey;
    private GroupsFilter filter;
    /**
     * Holds GroupParams.Type values; nearly every method branches on it with contains checks.
     */
    private HashSet<Enum> groupTypes;
    /**
     * Stays null unless the hosting activity implements the interface, and then Apply does
     * nothing.
     */
    private GroupsFilterOnSetListener onSetListener;

    /**
     * Assigned by GroupsFilterFragment_ViewBinding when onCreateView binds the layout, and set
     * back to null when that binding is unbound.
     */
    @BindView(R.id.ll_groups_filter_city)LinearLayout llGroupsFilterCity;
    @BindView(R.id.et_groups_filter_city)EditText etGroupsFilterCity;
    @BindView(R.id.itv_groups_filter_city)IconTextView itvGroupsFilterCity;
    @BindView(R.id.itv_groups_filter_city_clear)IconTextView itvGroupsFilterCityClear;
    @BindView(R.id.ll_groups_filter_member_states)LinearLayout llGroupsFilterMemberStates;
    @BindView(R.id.et_groups_filter_member_states)EditText etGroupsFilterMemberStates;
    @BindView(R.id.itv_groups_filter_member_states)IconTextView itvGroupsFilterMemberStates;
    @BindView(R.id.itv_groups_filter_member_states_clear)IconTextView itvGroupsFilterMemberStatesClear;
    @BindView(R.id.et_groups_filter_activities)EditText etGroupsFilterActivities;
    @BindView(R.id.itv_groups_filter_activities)IconTextView itvGroupsFilterActivities;
    @BindView(R.id.itv_groups_filter_activities_clear)IconTextView itvGroupsFilterActivitiesClear;
    @BindView(R.id.ll_groups_filter_group_roles)LinearLayout llGroupsFilterGroupRoles;
    @BindView(R.id.et_groups_filter_group_roles)EditText etGroupsFilterGroupRoles;
    @BindView(R.id.itv_groups_filter_group_roles)IconTextView itvGroupsFilterGroupRoles;
    @BindView(R.id.itv_groups_filter_group_roles_clear)IconTextView itvGroupsFilterGroupRolesClear;
    @BindView(R.id.sc_groups_filter_hide_close)SwitchCompat scGroupsFilterHideClose;
    @BindView(R.id.ll_groups_filter_hide_close)LinearLayout llGroupsFilterHideClose;
    @BindView(R.id.btn_groups_filter_apply)Button btnGroupsFilterApply;

    /**
     * The key must already map to a GroupsFilter in localCache, because onCreate reads the filter
     * from it and most methods dereference it. groupTypes decides which rows are shown, which
     * reset the clear action applies and which title is used.
     */
    public static GroupsFilterFragment newInstance(@NonNull String key, @NonNull HashSet<Enum> groupTypes) {
        GroupsFilterFragment fragment = new GroupsFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GROUPS_FILTER_KEY", key);
        bundle.putSerializable("EXTRA_PARAMS_FILTER", groupTypes);
        fragment.setArguments(bundle);
        return fragment;
    }

    public GroupsFilterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of the set stored by newInstance.
        groupTypes = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS_FILTER");
        filterKey = getArguments().getString("EXTRA_GROUPS_FILTER_KEY");
        // A null result here would make later filter calls fail, so the key must already be in the
        // cache.
        filter = (GroupsFilter) localCache.loadLocalObject(filterKey);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited filter back under the same key, so a recreated fragment's onCreate
        // reads the current edits and not the original filter.
        localCache.putLocalObject(filterKey, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groups_filter, null);
        // Must run before onActivityCreated, which uses the bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "hide closed" row is not shown when selecting members. The switch still holds
        // filter.isActive(), so Apply writes that value back unchanged.
        llGroupsFilterHideClose.setVisibility(groupTypes.contains(GroupParams.Type.SelectMembers)? View.GONE: View.VISIBLE);
        // With no key listener the field cannot be typed into. Taps on the field or on its icon
        // both open the chooser, and the dialog's answer is the only way to change the value.
        etGroupsFilterCity.setKeyListener(null);
        View.OnClickListener onCityClick = view -> showDialog(cityDialogTag, new ChooseCityDialogFragment());
        etGroupsFilterCity.setOnClickListener(onCityClick);
        itvGroupsFilterCity.setOnClickListener(onCityClick);
        etGroupsFilterActivities.setKeyListener(null);
        View.OnClickListener onActivitiesClick = view ->
                showDialog(activitiesDialogTag, ChooseActivitiesDialogFragment.newInstance(localCache.saveList(filter.getActivities()), false));
        etGroupsFilterActivities.setOnClickListener(onActivitiesClick);
        itvGroupsFilterActivities.setOnClickListener(onActivitiesClick);
        // Member-state and role rows exist only for MyGroup or SelectMembers. Otherwise they stay
        // hidden and get no click listeners.
        if(!groupTypes.contains(GroupParams.Type.MyGroup) && !groupTypes.contains(GroupParams.Type.SelectMembers)) {
            llGroupsFilterMemberStates.setVisibility(View.GONE);
            llGroupsFilterGroupRoles.setVisibility(View.GONE);
        } else {
            llGroupsFilterMemberStates.setVisibility(View.VISIBLE);
            etGroupsFilterMemberStates.setKeyListener(null);
            View.OnClickListener onStatesClick = view ->
                    showDialog(memberStatesDialogTag, ChooseGroupMemberStatesDialogFragment.newInstance(localCache.saveList(filter.getStates())));
            etGroupsFilterMemberStates.setOnClickListener(onStatesClick);
            itvGroupsFilterMemberStates.setOnClickListener(onStatesClick);
            llGroupsFilterGroupRoles.setVisibility(View.VISIBLE);
            etGroupsFilterGroupRoles.setKeyListener(null);
            View.OnClickListener onGroupRolesClick = view ->
                    showDialog(groupRolesDialogTag, ChooseGroupRolesDialogFragment.newInstance(localCache.saveList(filter.getRoles())));
            etGroupsFilterGroupRoles.setOnClickListener(onGroupRolesClick);
            itvGroupsFilterGroupRoles.setOnClickListener(onGroupRolesClick);
        }
        // Fills every visible field from the filter after the listeners are set. The listener
        // lookup follows, because Apply needs it.
        updateViews();
        if(getActivity() instanceof GroupsFilterOnSetListener) {
            onSetListener = (GroupsFilterOnSetListener) getActivity();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // With no activity there is no Context for the IconDrawable.
        if(getActivity() == null) return;
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.mi_search_clear);
        item.setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_filter_clear).colorRes(R.color.bg_editext).sizeRes(R.dimen.size_big));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks run in priority order and stop at the first match: a set holding both MyGroup
        // and Group only calls resetAllFilters. If no type matches, the filter is left as it is
        // and the form is only redrawn.
        if(item.getItemId() == R.id.mi_search_clear) {
            if(groupTypes.contains(GroupParams.Type.MyGroup)) {
                GroupsFilterUtils.resetAllFilters(filter);
            } else if(groupTypes.contains(GroupParams.Type.Group)) {
                GroupsFilterUtils.resetCityAndActivities(filter);
            } else if(groupTypes.contains(GroupParams.Type.UserGroup)) {
                GroupsFilterUtils.resetBasicFilter(filter);
            } else if(groupTypes.contains(GroupParams.Type.SelectMembers)) {
                GroupsFilterUtils.resetFilterLists(filter);
            }
            updateViews();
        }
        // The return value is left to the superclass whichever item was chosen.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        // MyGroup gets its own title; every other type set shares the generic filter title.
        int titleId = groupTypes.contains(GroupParams.Type.MyGroup)? R.string.groups_my_title: R.string.filter_title;
        return getString(titleId);
    }

    @Override
    public String getSubtitle() {
        // For UserGroup the subtitle shows the filter's search text.
        if(groupTypes.contains(GroupParams.Type.UserGroup)) {
            return filter.getSearchText();
        } else {
            return super.getSubtitle();
        }
    }

    @Override
    public void onCityChosen(City city) {
        filter.setCity(city);
        updateCityField();
    }

    @Override
    public void onActivitiesChosen(List<Activity> activities) {
        filter.setActivities(activities);
        updateActivitiesField();
    }

    @Override
    public void onStatesChosen(List<InfoState> states) {
        filter.setStates(states);
        updateMemberStatesField();
    }
    @Override
    public void onGroupRolesChosen(List<InfoRole> roles) {
        filter.setRoles(roles);
        updateGroupRolesField();
    }

    @OnClick(R.id.ll_groups_filter_hide_close)
    public void onGroupsFilterHideCloseClick(View view) {
        // Tapping anywhere on the row flips the switch. Only Apply copies the switch's state into
        // the filter.
        scGroupsFilterHideClose.setChecked(!scGroupsFilterHideClose.isChecked());
    }

    @OnClick(R.id.btn_groups_filter_apply)
    public void onGroupsFilterApplyClick(View view) {
        // The switch state is written into the filter only here, right before the filter is passed
        // on.
        if(onSetListener != null) {
            filter.setActive(scGroupsFilterHideClose.isChecked());
            onSetListener.onFilterSet(filter);
        }
    }

    @OnClick(R.id.itv_groups_filter_city_clear)
    public void onGroupsFilterCityClearClick(View view) {
        // Clearing goes through updateCityField, so the text comes from GroupsFilterUtils and the
        // clear icon hides itself when that text is empty.
        filter.setCity((City) null);
        updateCityField();
    }

    @OnClick(R.id.itv_groups_filter_activities_clear)
    public void onGroupsFilterActivitiesClearClick(View view) {
        filter.setActivities(null);
        updateActivitiesField();
    }

    @OnClick(R.id.itv_groups_filter_member_states_clear)
    public void onGroupsFilterMemberStatesClearClick(View view) {
        // Unlike the other clear handlers, this one blanks the text and hides the clicked clear
        // icon directly, without redrawing through GroupsFilterUtils.
        filter.setStates(null);
        etGroupsFilterMemberStates.setText("");
        view.setVisibility(View.GONE);
    }

    @OnClick(R.id.itv_groups_filter_group_roles_clear)
    public void onGroupsFilterGroupRolesClearClick(View view) {
        filter.setRoles(null);
        updateGroupRolesField();
    }

    private void updateViews() {
        // Sets the switch from the filter, then redraws each field.
        scGroupsFilterHideClose.setChecked(filter.isActive());
        updateCityField();
        updateActivitiesField();
        // Same type condition that made these rows visible in onActivityCreated, so hidden rows
        // are not refreshed.
        if(groupTypes.contains(GroupParams.Type.MyGroup) || groupTypes.contains(GroupParams.Type.SelectMembers)) {
            updateMemberStatesField();
            updateGroupRolesField();
        }
    }

    /**
     * Each update method follows one pattern: text from GroupsFilterUtils, with the clear icon
     * shown only when that text is non-empty. TextUtils.isEmpty treats null as empty, so a null
     * result also hides the icon.
     */
    private void updateCityField() {
        String city = GroupsFilterUtils.getCityText(filter);
        boolean hasCity = !TextUtils.isEmpty(city);
        etGroupsFilterCity.setText(city);
        itvGroupsFilterCityClear.setVisibility(hasCity? View.VISIBLE: View.GONE);
    }

    private void updateMemberStatesField() {
        String states = GroupsFilterUtils.getStateNamesText(filter);
        boolean hasStatesClear = !TextUtils.isEmpty(states);
        etGroupsFilterMemberStates.setText(states);
        itvGroupsFilterMemberStatesClear.setVisibility(hasStatesClear? View.VISIBLE: View.GONE);
    }

    private void updateActivitiesField() {
        String activities = GroupsFilterUtils.getActivityNamesText(filter);
        boolean hasActivities = !TextUtils.isEmpty(activities);
        etGroupsFilterActivities.setText(activities);
        itvGroupsFilterActivitiesClear.setVisibility(hasActivities? View.VISIBLE: View.GONE);
    }

    private void updateGroupRolesField() {
        String groupRoles = GroupsFilterUtils.getRoleNamesText(filter);
        boolean hasGroupRoles = !TextUtils.isEmpty(groupRoles);
        etGroupsFilterGroupRoles.setText(groupRoles);
        itvGroupsFilterGroupRolesClear.setVisibility(hasGroupRoles? View.VISIBLE: View.GONE);
    }

    /**
     * Receives the fragment's own filter instance, not a copy, when Apply is pressed.
     */
    public interface GroupsFilterOnSetListener {
        void onFilterSet(GroupsFilter filter);
    }
}
