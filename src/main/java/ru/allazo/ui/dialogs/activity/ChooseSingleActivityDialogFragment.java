/*
 * Single-select dialog that searches the activities of one group and hands the tapped activity to
 * the target fragment. Only the result list is kept across recreation: it is stored in localCache,
 * with its key in the saved bundle, while the group id and pattern flag are reread from the
 * arguments each time. Start and each text edit enqueue a GetInfoActivityFromDbJob under one
 * request id. The matching GetActivityFromDbEvent refills the shared list, sorted by display name,
 * for ChooseSingleActivityAdapter.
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
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetActivityFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.network.jobs.db.GetInfoActivityFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.widget.BaseLoadingEditText;
import ru.allazo.ui.widget.LoadingEditText;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

public class ChooseSingleActivityDialogFragment
        extends BaseIconTitleDialogFragment
        implements ChooseSingleActivityAdapter.OnItemClickListener, BaseLoadingEditText.OnTextChangedListener {

    /**
     * Orders by ActivityUtils.getActivityName using String.compareTo, which compares character
     * codes, so uppercase letters sort before lowercase.
     */
    public static Comparator<Activity> activityNameComparator = (o1, o2) -> ActivityUtils.getActivityName(o1).compareTo(ActivityUtils.getActivityName(o2));
    @BindView(R.id.let_choose_single_activity)
    LoadingEditText letChooseSingleActivity;
    @BindView(R.id.lw_choose_single_activity)
    ListView lwChooseSingleActivity;
    private final String bundleKeyActivities = "ACTIVITIES_KEY";
    private String activitiesKey;
    private List<Activity> activities;

    private ChooseSingleActivityAdapter adapter;
    /**
     * Single request slot shared by the first load and every search; only the event for the job id
     * currently stored for it is applied.
     */
    private final int requestId = 1;
    private OnSingleActivityChooseListener chooseListener;
    private int activityGroupId;
    private boolean onlyWithPattern;

    public ChooseSingleActivityDialogFragment() {
    }

    public static ChooseSingleActivityDialogFragment newInstance(int activityGroupId, boolean onlyWithPattern) {
        ChooseSingleActivityDialogFragment dialog = new ChooseSingleActivityDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ACTIVITY_GROUP_ID", activityGroupId);
        bundle.putBoolean("ONLY_WITH_PATTERN", onlyWithPattern);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null, which newInstance ensures; missing keys read as 0 and
        // false.
        activityGroupId = getArguments().getInt("ACTIVITY_GROUP_ID");
        onlyWithPattern = getArguments().getBoolean("ONLY_WITH_PATTERN");
        // First creation starts with an empty list registered in localCache. Recreation loads the
        // saved list by key and falls back to an empty list if the cache no longer has it.
        if (savedInstanceState == null) {
            activities = new ArrayList<>();
            activitiesKey = localCache.saveList(activities);
        } else {
            activitiesKey = savedInstanceState.getString(bundleKeyActivities);
            activities = localCache.loadList(activitiesKey);
            if (activities == null) activities = new ArrayList<>();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_choose_single_activity;
    }

    @Override
    protected String getDialogIcon() {
        return "{icon-sports @dimen/xlarge_icon_size}";
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.choose_activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets the same list object, so refilling it in the event handler updates the
        // rows.
        adapter = new ChooseSingleActivityAdapter(getActivity(), activities, this);
        letChooseSingleActivity.setOnTextChangedListener(this);
        letChooseSingleActivity.requestFocus();
        lwChooseSingleActivity.setAdapter(adapter);

        Fragment fragment = getTargetFragment();
        if (fragment != null && fragment instanceof OnSingleActivityChooseListener) {
            this.chooseListener = (OnSingleActivityChooseListener) fragment;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns the spinner back on if a job is still pending after a stop or recreation; the
        // first start below also turns it on.
        letChooseSingleActivity.setLoading(isValidJobId(getJobId(requestId)));
        eventBus.register(this);
        // The first query uses only the group and the pattern filter, with no search text.
        runIfFirstLoad(() -> {
            enqueueJob(requestId, new GetInfoActivityFromDbJob(activityGroupId, onlyWithPattern));
            letChooseSingleActivity.setLoading(true);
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
        localCache.putList(activitiesKey, activities);
        outState.putString(bundleKeyActivities, activitiesKey);
    }

    /**
     * Sticky delivery lets a result that arrived while the dialog was stopped be applied at the
     * next registration in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetActivityFromDbEvent event) {
        // Results of other jobs are ignored and left sticky; a matching one is removed so it is
        // not delivered again.
        if (getJobId(requestId) == event.getCode()) {
            removeJobId(requestId);
            eventBus.removeStickyEvent(event);

            activities.clear();
            activities.addAll(event.getActivities());
            // Sorted again after every load, because each search replaces the whole list.
            Collections.sort(activities, activityNameComparator);
            adapter.notifyDataSetChanged();

            letChooseSingleActivity.setLoading(false);
        }
    }

    @Override
    public void onTextEdited(View v, String content) {
        // Each edit starts a new search under the same requestId, keeping the group and pattern
        // filter of the first load.
        enqueueJob(requestId, new GetInfoActivityFromDbJob(content, activityGroupId, onlyWithPattern));
        letChooseSingleActivity.setLoading(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard that focusing the search field may have opened.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onItemClick(int position) {
        // Out-of-range taps, and any tap when no target listener was found, leave the dialog open.
        // Otherwise the activity at that position in the sorted list is sent and the dialog is
        // closed.
        if (position >= 0 && position < activities.size() && chooseListener != null) {
            chooseListener.onActivityChosen(activities.get(position));
            dismiss();
        }
    }

    public interface OnSingleActivityChooseListener {
        void onActivityChosen(Activity activity);
    }
}
