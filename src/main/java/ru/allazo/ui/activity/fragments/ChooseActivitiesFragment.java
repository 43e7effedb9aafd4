/*
 * Lets the user search and tick sports activities, then hands the ticked ones to the host. A
 * database job started on first load answers with an event; the handler refills the list and sorts
 * it by name. The adapter shares this list and the checked SparseArray, so onItemChecked edits are
 * what the rows show on rebind. Both collections survive recreation through localCache, under keys
 * kept in the saved bundle. The select button is enabled only while something is checked, and a
 * click passes the checked activities to a host that implements ActivitiesOnSelectListener.
 */
package ru.allazo.ui.activity.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.uikit.R;
import ru.allazo.eventbus.db.GetActivityFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.network.jobs.db.GetInfoActivityFromDbJob;
import ru.allazo.ui.BaseSearchListFragment;
import ru.allazo.ui.activity.ChooseActivityAdapter;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

/**
 * Список видов спорта
 */

public class ChooseActivitiesFragment extends BaseSearchListFragment implements ChooseActivityAdapter.OnItemCheckListener {

    private final String TAG = "ChooseActivitiesFragment";
    private final String activityListKey = "LIST_ACTIVITY_KEY";
    private final String checkedPositionKey = "LIST_CHECKED_POSITION_KEY";
    /**
     * Identifies this fragment's database job, and incoming events are matched against the job id
     * stored under it.
     */
    private final int requestCode = 1;

    @BindView(R.id.rvwChooseActivitiesList)
    RecyclerViewEmpty rvwChooseActivitiesList;
    @BindView(R.id.vwChooseActivitiesListEmpty)
    ViewContentInfo vwChooseActivitiesListEmpty;
    @BindView(R.id.btnChooseActivitiesSelect)
    Button btnChooseActivitiesSelect;

    private ActivitiesOnSelectListener activitiesListener;
    private List<Activity> activities;
    private SparseArray<Activity> checkedActivities;
    private String activitiesState;
    private String checkedState;

    private ChooseActivityAdapter adapter;

    public static ChooseActivitiesFragment newInstance() {
        Bundle args = new Bundle();
        ChooseActivitiesFragment f = new ChooseActivitiesFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the bundle holds only cache keys, and both collections are loaded back
        // from localCache under those keys.
        if (savedInstanceState != null) {
            activitiesState = savedInstanceState.getString(activityListKey);
            activities = localCache.loadList(activitiesState);
            checkedState = savedInstanceState.getString(checkedPositionKey);
            checkedActivities = localCache.loadSparseArray(checkedState);
        } else {
            activities = new ArrayList<>();
            activitiesState = localCache.saveList(activities);
            checkedActivities = new SparseArray<>();
            checkedState = localCache.saveSparseArray(checkedActivities);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is sticky, so if the job's result was posted as a sticky event while the
        // fragment was stopped, it is delivered on registering here.
        eventBus.register(this);
        runOnFirstLoad(this::loadActivities);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_activities_list, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Matches the button to any checks restored in onCreate before the user touches anything.
        btnChooseActivitiesSelect.setEnabled(checkedActivities.size() > 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwChooseActivitiesList.setLayoutManager(layoutManager);
        // The empty view is attached here only if the first load already succeeded. Otherwise the
        // event handler attaches it after the first successful result, so the placeholder does not
        // show while loading.
        if (isFirstLoadSuccess()) {
            rvwChooseActivitiesList.setEmptyView(vwChooseActivitiesListEmpty);
        }
        // The adapter receives the same list and map objects. Refilling the list in place and
        // editing the map here is what keeps rows and checks in step.
        adapter = new ChooseActivityAdapter(getActivity(), activities, checkedActivities, this);
        rvwChooseActivitiesList.setAdapter(adapter);
        rvwChooseActivitiesList.setItemAnimator(null);
        // Without a host implementing the interface, the listener stays null and the select click
        // does nothing.
        if (getActivity() instanceof ActivitiesOnSelectListener) {
            activitiesListener = (ActivitiesOnSelectListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current contents are written under the existing key, and only that key goes into the
        // bundle.
        localCache.putList(activitiesState, activities);
        outState.putString(activityListKey, activitiesState);
        localCache.putSparseArray(checkedState, checkedActivities);
        outState.putString(checkedPositionKey, checkedState);
    }

    private void loadActivities() {
        GetInfoActivityFromDbJob job = new GetInfoActivityFromDbJob(searchQuery, false);
        startJob(requestCode, job);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_choose_activities);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetActivityFromDbEvent event) {
        // Events carrying another job's code are ignored.
        if (getJobId(requestCode) == event.getCode()) {
            handleDbEvent(event, requestCode);
            runOnFirstLoadSuccess(() -> rvwChooseActivitiesList.setEmptyView(vwChooseActivitiesListEmpty));
            // The list is cleared and refilled instead of replaced, because the adapter holds this
            // exact reference.
            activities.clear();
            activities.addAll(event.getActivities());
            // Sorting happens before notifyDataSetChanged, so the positions reported by
            // onItemChecked index the sorted order the rows display.
            Collections.sort(activities, ActivityUtils.nameComparator);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Positions outside the current list are ignored, for example one captured by a row before
        // the list was refilled.
        if (position >= 0 && position < activities.size()) {
            Activity activity = activities.get(position);
            if (isChecked) {
                // Keyed by id, so checking the same activity twice overwrites one entry, and
                // unchecking an absent id changes nothing.
                checkedActivities.put(activity.getId(), activity);
            } else {
                checkedActivities.remove(activity.getId());
            }
            btnChooseActivitiesSelect.setEnabled(checkedActivities.size() > 0);
        }
    }

    @OnClick({R.id.btnChooseActivitiesSelect})
    public void onChooseActivitiesSelectClick(View view) {
        if (activitiesListener != null) {
            // SparseArray iterates in ascending key order, so if ids 7 and 3 are checked the
            // result list is [3, 7] whatever order they were ticked in.
            List<Activity> activities = new ArrayList<>();
            for (int i = 0; i < checkedActivities.size(); i++) {
                activities.add(checkedActivities.valueAt(i));
            }
            activitiesListener.onActivitiesSelected(activities);
        }
    }

    @Override
    protected void loadData() {
        loadActivities();
    }

    @Override
    protected int getMenuResId() {
        return R.menu.base;
    }

    public interface ActivitiesOnSelectListener {

        void onActivitiesSelected(List<Activity> activities);
    }
}
