/*
 * Edits one Group, either new or already on the server, held in a shared local cache under the key
 * passed in the arguments. onCreate loads the group from that cache. onActivityCreated fills the
 * name and info fields, wires the city and activity pickers and draws the rest from the group. The
 * switch, the pickers and the clear icons change the group at once, but name and info reach it
 * only when the button is pressed; that press starts a create job when the id is -1 and an update
 * job otherwise. The job's response arrives on the event bus while the fragment is started,
 * replaces the local group and is passed to the host activity if it implements the listener.
 * onSaveInstanceState writes the group back under the same key, so a recreated fragment reads the
 * edited copy.
 */
package ru.allazo.ui.group.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.Group;
import ru.allazo.model.response.GroupResponse;
import ru.allazo.network.jobs.PostGroupsJob;
import ru.allazo.network.jobs.PutGroupJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.activity.ChooseActivitiesDialogFragment;
import ru.allazo.ui.dialogs.city.ChooseCityDialogFragment;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.widget.MultilineTextInputLayout;

public class GroupsCreateUpdateFragment extends BaseFragment implements TextWatcher, ChooseActivitiesDialogFragment
        .OnActivitiesChooseListener, ChooseCityDialogFragment.OnCityChooseListener {

    /**
     * Local request ids given to startJobWithProgress and getJobId, so the response handler can
     * tell a create job from an update job; the two values have to differ.
     */
    private final int createRequestId = 1;
    private final int updateRequestId = 2;

    @BindView(R.id.etGroupsCreateName)
    EditText etGroupsCreateName;
    @BindView(R.id.scGroupsCreateClose)
    SwitchCompat scGroupsCreateClose;
    @BindView(R.id.btnGroupCreateUpdate)
    Button btnGroupCreateUpdate;

    @BindView(R.id.etGroupsCreateCity)
    EditText etGroupsCreateCity;
    @BindView(R.id.itvGroupsCreateCity)
    IconTextView itvGroupsCreateCity;
    @BindView(R.id.itvGroupsCreateCityClear)
    IconTextView itvGroupsCreateCityClear;
    @BindView(R.id.etGroupsCreateActivity)
    EditText etGroupsCreateActivity;
    @BindView(R.id.itvGroupsCreateActivity)
    IconTextView itvGroupsCreateActivity;
    @BindView(R.id.tilGroupsCreateInfo)
    MultilineTextInputLayout tilGroupsCreateInfo;
    @BindView(R.id.etGroupsCreateInfo)
    EditText etGroupsCreateInfo;
    @BindView(R.id.itvGroupsCreateActivityClear)
    IconTextView itvGroupsCreateActivityClear;

    /**
     * Working copy of the group; the code uses it without a null check from onActivityCreated
     * onwards, so the cache must hold a Group under groupKey before onCreate runs.
     */
    private Group group;
    private String groupKey;
    private GroupOnCreateUpdateListener listener;

    /**
     * The caller must already have stored the group in the local cache under groupKey, because
     * onCreate reads it from there and onSaveInstanceState writes it back under the same key.
     */
    public static GroupsCreateUpdateFragment newInstance(String title,
                                                         @NonNull String groupKey) {
        final GroupsCreateUpdateFragment fragment = new
                GroupsCreateUpdateFragment();

        final Bundle arguments = new Bundle();
        arguments.putString("EXTRA_TITLE", title);
        arguments.putString("EXTRA_GROUP_KEY", groupKey);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupKey = getArguments().getString("EXTRA_GROUP_KEY");

        // After recreation this loads the copy that onSaveInstanceState stored, not the copy the
        // caller first put in the cache.
        group = (Group) localCache.loadModelObject(groupKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_group_create_update, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only on first creation: after recreation the EditTexts restore their own typed text, and
        // name and info are copied into the group only on the button press, so overwriting them
        // here would discard unsaved typing.
        if (savedInstanceState == null) {
            etGroupsCreateName.setText(GroupUtils.getGroupName(group));
            etGroupsCreateInfo.setText(GroupUtils.getGroupInfo(group));
        }

        etGroupsCreateName.addTextChangedListener(this);

        // With no key listener the field cannot be typed into, so the city changes only through
        // the dialog, which answers through onCityChosen.
        etGroupsCreateCity.setKeyListener(null);
        View.OnClickListener chooseCityListener = v -> showDialog("CITY_DIALOG_SET", new ChooseCityDialogFragment());

        etGroupsCreateCity.setOnClickListener(chooseCityListener);
        itvGroupsCreateCity.setOnClickListener(chooseCityListener);

        etGroupsCreateActivity.setKeyListener(null);
        // The dialog receives cache keys rather than lists: the current activities and an empty
        // parameter list are saved first. The choice comes back through onActivitiesChosen.
        View.OnClickListener chooseActivitiesListener = v -> {
            final List<Object> activityParams = new ArrayList<>();
            final List<Activity> selectedActivities = group.getActivities();
            showDialog("ACTIVITIES_DIALOG_SET", ChooseActivitiesDialogFragment.newInstanceWithNotSelectable
                    (localCache.saveList(selectedActivities),
                            localCache.saveList(activityParams),
                            false));
        };

        etGroupsCreateActivity.setOnClickListener(chooseActivitiesListener);
        itvGroupsCreateActivity.setOnClickListener(chooseActivitiesListener);

        etGroupsCreateInfo.addTextChangedListener(this);

        tilGroupsCreateInfo.setupMultiline();

        // An id of -1 marks a group not yet on the server; onGroupCreateUpdateClick makes the same
        // test to choose between the create and update jobs.
        btnGroupCreateUpdate.setText(group.getId() == -1 ? R.string.action_create : R.string
                .action_save);

        refreshViews();

        // If the host activity does not implement the interface, listener stays null and saved
        // results update only this fragment.
        if (getActivity() instanceof GroupOnCreateUpdateListener) {
            listener = (GroupOnCreateUpdateListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky subscription: when the fragment registers, the latest GroupResponse posted is
        // delivered, including one that arrived while it was stopped or being recreated.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Picker and switch changes live only in the group, so they survive recreation only
        // through this write; name and info survive in the EditTexts.
        localCache.putModelObject(groupKey, group);
    }

    @Override
    public String getTitle() {
        return getArguments().getString("EXTRA_TITLE");
    }

    /**
     * setChecked fires onGroupsCreateCloseChecked only if the state changes, and then writes the
     * same value back into the group.
     */
    private void refreshViews() {
        scGroupsCreateClose.setChecked(group.isClosed());

        updateCityField();
        updateActivitiesField();
        updateSaveButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateSaveButton();
    }

    /**
     * Enabled only if the name has non-blank text, so "  " trims to "" and disables the button;
     * changes to the info field also call this, but only the name decides.
     */
    private void updateSaveButton() {
        btnGroupCreateUpdate.setEnabled(!etGroupsCreateName.getText().toString().trim().equals(""));
    }

    private void updateCityField() {
        String cityName = GroupUtils.getCityName(group);
        etGroupsCreateCity.setText(cityName);
        // TextUtils.isEmpty treats null and "" alike, so the clear icon is hidden when no city is
        // set.
        itvGroupsCreateCityClear.setVisibility(TextUtils.isEmpty(cityName) ? View.GONE : View.VISIBLE);
    }

    private void updateActivitiesField() {
        etGroupsCreateActivity.setText(ActivityUtils.joinActivityNames(group.getActivities()));
        itvGroupsCreateActivityClear.setVisibility(GroupUtils.hasActivities(group) ? View.VISIBLE : View.GONE);
    }

    @OnCheckedChanged(R.id.scGroupsCreateClose)
    public void onGroupsCreateCloseChecked(boolean isChecked) {
        // Stored in the group only; it reaches the server with the next create or save.
        group.setClosed(isChecked);
    }

    @Override
    public void onCityChosen(City city) {
        group.setCity(city);
        updateCityField();
    }

    @Override
    public void onActivitiesChosen(List<ru.allazo.model.Activity> activities) {
        group.setActivities(activities);
        updateActivitiesField();
    }

    @OnClick(R.id.itvGroupsCreateCityClear)
    public void onGroupsCreateCityClearClick(View v) {
        group.setCity(null);
        updateCityField();
    }

    @OnClick(R.id.itvGroupsCreateActivityClear)
    public void onGroupsCreateActivityClearClick(View v) {
        group.setActivities(null);
        updateActivitiesField();
    }

    @OnClick(R.id.btnGroupCancel)
    public void onGroupCancelClick(View v) {
        // Finishes the host activity without sending anything, so edits made here are dropped.
        getActivity().finish();
    }

    @OnClick(R.id.btnGroupCreateUpdate)
    public void onGroupCreateUpdateClick(View v) {
        // Name and info are copied from the fields only here, trimmed.
        group.setName(etGroupsCreateName.getText().toString().trim());
        group.setInfo(etGroupsCreateInfo.getText().toString().trim());

        if (group.getId() == -1) {
            // Each job is started under its own request id, which onEventMainThread uses to match
            // the response.
            startJobWithProgress(createRequestId, new PostGroupsJob(group, new Group.Params[]{Group.Params.CREATE}));
        } else {
            startJobWithProgress(updateRequestId, new PutGroupJob(group, new Group.Params[]{Group.Params.EDIT}));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupResponse response) {
        // A response is handled only if its job id equals the job recorded for one of the two
        // request ids; GroupResponses from other jobs are ignored.
        if (getJobId(createRequestId) == response.getJobId()) {
            handleResponseWithProgress(response, createRequestId);
            if (response.hasResponseData()) {

                // carry the invited user ids over from the local group
                final Group serverGroup = response.result.group;
                serverGroup.setInviteUserIds(group.getInviteUserIds());
                // From here on, edits and later saves work on the server's copy of the group.
                group = serverGroup;

                if (listener != null) {
                    listener.onGroupChanged(group);
                }
            }
        } else if (getJobId(updateRequestId) == response.getJobId()) {
            handleResponseWithProgress(response, updateRequestId);
            if (response.hasResponseData()) {
                // Unlike the create branch, the server group replaces the local one without taking
                // over its invite ids.
                group = response.result.group;
                if (listener != null) {
                    listener.onGroupChanged(group);
                }
            }
        }
    }

    /**
     * Implemented by the host activity to receive the group returned by a successful create or
     * update.
     */
    public interface GroupOnCreateUpdateListener {
        void onGroupChanged(Group group);
    }
}
