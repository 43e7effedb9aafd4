/*
 * Multi-select dialog that lets the user search activities, tick several, and hand the ticked set
 * to the target fragment on the positive button. The working list and maps live in localCache, and
 * only their keys are kept in the saved state bundle, so onCreateDialog either creates and
 * registers them or loads them back by key. The first load and each text edit enqueue a
 * GetInfoActivityFromDbJob under one request id; the matching GetActivityFromDbEvent replaces the
 * list contents, which are then resorted and shown through ChooseActivityAdapter. The adapter
 * reports check changes by position, and this fragment keeps checkedActivities keyed by the id as
 * text.
 */
package ru.allazo.ui.dialogs.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetActivityFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.network.jobs.db.GetInfoActivityFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;
import ru.allazo.ui.dialogs.ObjectCheckedComparator;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.widget.BaseLoadingEditText;
import ru.allazo.ui.widget.LoadingEditText;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

public class ChooseActivitiesDialogFragment extends BaseIconTitleSelectDialogFragment implements
        ChooseActivityAdapter.OnItemCheckListener, BaseLoadingEditText.OnTextChangedListener {

    /**
     * Receives checkedActivities when it is created and is used as the second of the two sorts,
     * after the name sort.
     */
    public ObjectCheckedComparator checkedComparator;
    @BindView(R.id.let_choose_activities)
    LoadingEditText letChooseActivities;
    @BindView(R.id.lw_choose_activities)
    ListView lwChooseActivities;
    /**
     * Bundle keys under which the three localCache keys are saved across recreation.
     */
    private final String bundleKeyActivities = "ACTIVITIES_KEY";
    private final String bundleKeyChecked = "CHECKED_ACTIVITIES_KEY";
    private final String bundleKeyNotCheckable = "NOT_CHECKABLE_ACTIVITIES_KEY";
    private String activitiesKey;
    private String checkedActivitiesKey;
    private String notCheckableActivitiesKey;
    private List<Activity> activities;
    /**
     * Checked and not checkable activities are keyed by the id as a string, for example id 7 under
     * "7", so a repeated id keeps a single entry.
     */
    private LinkedHashMap<String, Activity> checkedActivities;
    private LinkedHashMap<String, Activity> notCheckableActivities;
    /**
     * Null unless the dialog was created through newInstanceWithIds; it is passed unchanged to
     * every search job.
     */
    private List<Integer> activityIds;
    private ChooseActivityAdapter adapter;
    /**
     * Single request slot: every load and search job is enqueued under it, and only the event that
     * matches the job id stored for it is applied.
     */
    private final int requestId = 1;
    private boolean onlyWithPattern;

    private OnActivitiesChooseListener chooseListener;

    public ChooseActivitiesDialogFragment() {
    }

    public static ChooseActivitiesDialogFragment newInstance(String selectedKey, boolean onlyWithPattern) {
        ChooseActivitiesDialogFragment dialog = new ChooseActivitiesDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_SELECTED_ACTIVITIES_KEY", selectedKey);
        bundle.putBoolean("ONLY_WITH_PATTERN", onlyWithPattern);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static ChooseActivitiesDialogFragment newInstanceWithNotSelectable(String selectedKey, String notSelectableKey, boolean onlyWithPattern) {
        ChooseActivitiesDialogFragment dialog = new ChooseActivitiesDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_SELECTED_ACTIVITIES_KEY", selectedKey);
        bundle.putString("DIALOG_NOT_SELECTABLE_ACTIVITIES_KEY", notSelectableKey);
        bundle.putBoolean("ONLY_WITH_PATTERN", onlyWithPattern);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static ChooseActivitiesDialogFragment newInstanceWithIds(String selectedKey, List<Integer> activityIds) {
        ChooseActivitiesDialogFragment dialog = new ChooseActivitiesDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_SELECTED_ACTIVITIES_KEY", selectedKey);
        bundle.putIntegerArrayList("ACTIVITY_IDS", (ArrayList<Integer>) activityIds);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        // The chosen activities are sent, and the dialog is closed, only when a target listener
        // was found. Values come out in map order: preselected items first, then items in the
        // order they were checked.
        if (chooseListener != null) {
            ArrayList<Activity> chosenActivities = new ArrayList<>(checkedActivities.values());
            chooseListener.onActivitiesChosen(chosenActivities);
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick() {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments on every creation, so these values survive recreation without
        // going through the saved state.
        onlyWithPattern = getArguments() != null && getArguments().getBoolean("ONLY_WITH_PATTERN", false);
        activityIds = getArguments() != null && getArguments().containsKey("ACTIVITY_IDS") ? getArguments().getIntegerArrayList("ACTIVITY_IDS") : null;
        checkedActivities = new LinkedHashMap<>();
        notCheckableActivities = new LinkedHashMap<>();
        // On first creation, the selection passed in by key is copied into fresh maps. Those maps
        // and an empty activity list are then stored in localCache to get the keys saved later.
        if (savedInstanceState == null) {
            activities = new ArrayList<>();
            activitiesKey = localCache.saveList(activities);

            Bundle arguments = getArguments();
            String checkedKey = arguments.getString("DIALOG_SELECTED_ACTIVITIES_KEY");
            // The caller hands the preselected activities over through localCache under the key
            // given to the factory; a missing entry leaves nothing checked.
            ArrayList<Activity> savedChecked = (ArrayList<Activity>) localCache.loadList(checkedKey);
            if (savedChecked != null) {
                for (Activity item : savedChecked) {
                    checkedActivities.put(String.valueOf(item.getId()), item);
                }
            }
            checkedActivitiesKey = localCache.saveMap(checkedActivities);

            String notCheckableKey = arguments.getString("DIALOG_NOT_SELECTABLE_ACTIVITIES_KEY");
            ArrayList<Activity> savedNotCheckable = (ArrayList<Activity>) localCache.loadList(notCheckableKey);
            if (savedNotCheckable != null) {
                for (Activity item : savedNotCheckable) {
                    notCheckableActivities.put(String.valueOf(item.getId()), item);
                }
            }
            notCheckableActivitiesKey = localCache.saveMap(notCheckableActivities);
        } else {
            activitiesKey = savedInstanceState.getString(bundleKeyActivities);
            activities = localCache.loadList(activitiesKey);
            if (activities == null) activities = new ArrayList<>();
            checkedActivitiesKey = savedInstanceState.getString(bundleKeyChecked);
            checkedActivities = (LinkedHashMap<String, Activity>) localCache.loadMap(checkedActivitiesKey);
            notCheckableActivitiesKey = savedInstanceState.getString(bundleKeyNotCheckable);
            notCheckableActivities = (LinkedHashMap<String, Activity>) localCache.loadMap(notCheckableActivitiesKey);
        }
        checkedComparator = new ObjectCheckedComparator(checkedActivities);
        // Two sorts in a row: Collections.sort is stable, so after the second sort the list is
        // grouped by checkedComparator and keeps name order inside each group.
        Collections.sort(activities, ActivityUtils.nameComparator);
        Collections.sort(activities, checkedComparator);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_choose_activities;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_activity);
    }

    @Override
    protected String getIconText() {
        return "{icon-sports @dimen/xlarge_icon_size}";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter holds this fragment's own list and maps rather than copies, so a later
        // clear/addAll on activities followed by notifyDataSetChanged refreshes the rows in place.
        adapter = new ChooseActivityAdapter(getActivity(), activities, checkedActivities, notCheckableActivities, this);
        letChooseActivities.setOnTextChangedListener(this);
        letChooseActivities.requestFocus();
        lwChooseActivities.setAdapter(adapter);

        Fragment fragment = getTargetFragment();
        if (fragment != null && fragment instanceof OnActivitiesChooseListener) {
            this.chooseListener = (OnActivitiesChooseListener) fragment;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns the spinner back on if a job for requestId is still pending from before a stop or
        // recreation.
        letChooseActivities.setLoading(isValidJobId(getJobId(requestId)));
        // Registering a sticky subscriber also delivers a result event that was posted while the
        // dialog was stopped.
        eventBus.register(this);
        // The initial query goes through runIfFirstLoad and has no search text, only the optional
        // id filter and the pattern flag.
        runIfFirstLoad(() -> {
            String searchRequest = null;
            enqueueJob(requestId, new GetInfoActivityFromDbJob(searchRequest, 0, activityIds, onlyWithPattern));
            letChooseActivities.setLoading(true);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only keys go into the bundle; the list and maps themselves are written into localCache
        // under those keys.
        localCache.putList(activitiesKey, activities);
        outState.putString(bundleKeyActivities, activitiesKey);

        localCache.putMap(checkedActivitiesKey, checkedActivities);
        outState.putString(bundleKeyChecked, checkedActivitiesKey);

        localCache.putMap(notCheckableActivitiesKey, notCheckableActivities);
        outState.putString(bundleKeyNotCheckable, notCheckableActivitiesKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetActivityFromDbEvent event) {
        // Events whose code differs from the job id stored for requestId are ignored and stay
        // sticky.
        if (getJobId(requestId) == event.getCode()) {
            removeJobId(requestId);
            // Removing the sticky event stops it from being delivered again at the next
            // registration in onStart.
            eventBus.removeStickyEvent(event);

            // The list is refilled in place because the adapter holds this same list object.
            activities.clear();
            activities.addAll(event.getActivities());
            Collections.sort(activities, ActivityUtils.nameComparator);
            // Same stable two-step sort as at creation, so checked items stay grouped after every
            // search.
            Collections.sort(activities, checkedComparator);
            adapter.notifyDataSetChanged();

            letChooseActivities.setLoading(false);
        }
    }

    @Override
    public void onTextEdited(View v, String content) {
        // Each edit starts a new search under the same requestId, with the typed text and the same
        // filters as the first load.
        enqueueJob(requestId, new GetInfoActivityFromDbJob(content, 0, activityIds, onlyWithPattern));
        letChooseActivities.setLoading(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtil.hideKeyboard(this);
    }

    /**
     * position refers to the current sorted list, and out-of-range positions are ignored.
     * Unchecking removes by the id string, so it works even when the entry came from the
     * preselected list as a different object.
     */
    @Override
    public void onItemCheckChanged(int position, boolean checked) {
        if (position >= 0 && position < activities.size()) {
            Activity activity = activities.get(position);
            if (checked) {
                checkedActivities.put(String.valueOf(activity.getId()), activity);
            } else {
                checkedActivities.remove(String.valueOf(activity.getId()));
            }
        }
    }

    /**
     * Implemented by the target fragment to receive the checked activities when the positive
     * button is pressed.
     */
    public interface OnActivitiesChooseListener {
        void onActivitiesChosen(List<Activity> activities);
    }
}
