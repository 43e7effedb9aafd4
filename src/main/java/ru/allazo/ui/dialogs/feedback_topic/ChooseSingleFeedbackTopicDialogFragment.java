/*
 * Shows feedback topics from the database in a list dialog, sorted by name, and passes the tapped
 * topic to the target fragment. onStart registers with the event bus and, on first load only,
 * queues a database job under requestId. The matching sticky event then refills the topics list
 * that the adapter shows. The list survives recreation through localCache: the string returned by
 * saveList is kept in serializedTopics, refreshed with putList when state is saved, and read back
 * with loadList. onStop unregisters, so events are handled only while the dialog is started.
 */
package ru.allazo.ui.dialogs.feedback_topic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetFeedbackTopicsFromDbEvent;
import ru.allazo.model.FeedbackTopic;
import ru.allazo.network.jobs.db.GetInfoFeedbackTopicFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

public class ChooseSingleFeedbackTopicDialogFragment extends BaseIconTitleDialogFragment
        implements ChooseSingleFeedbackTopicAdapter.OnItemClickListener {

    /**
     * Orders topics by String.compareTo on their names, treating a null name as "". For example,
     * null sorts before "Zebra", and "Zebra" sorts before "apple" because the comparison is
     * case-sensitive.
     */
    public static Comparator<FeedbackTopic> topicComparator =
            (e1, e2) -> FeedbackTopicUtils.getNameOrEmpty(e1)
                    .compareTo(FeedbackTopicUtils.getNameOrEmpty(e2));
    /**
     * The bundle key that holds the localCache handle for the topics list.
     */
    private final String topicsKey = "FEEDBACK_TOPICS_KEY";

    private final int requestId = 1;

    @BindView(R.id.lw_choose_single_feedback_topic) ListView lwChooseSingleFeedbackTopic;

    private ChooseSingleFeedbackTopicAdapter adapter;

    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll
     * rather than replaced.
     */
    private List<FeedbackTopic> topics;
    private String serializedTopics;

    private OnSingleFeedbackTopicChooseListener listener;

    public static ChooseSingleFeedbackTopicDialogFragment newInstance() {
        ChooseSingleFeedbackTopicDialogFragment f = new ChooseSingleFeedbackTopicDialogFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.store_feedback);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        if (savedState == null) {
            topics = new ArrayList<>();
            serializedTopics = localCache.saveList(topics);
        } else {
            serializedTopics = savedState.getString(topicsKey);
            topics = localCache.loadList(serializedTopics);
            // If loadList finds nothing, an empty list is used so the adapter and onItemClick
            // never see null.
            if (topics == null) topics = new ArrayList<>();
        }
        return super.onCreateDialog(savedState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ChooseSingleFeedbackTopicAdapter(getActivity(), topics, this);
        lwChooseSingleFeedbackTopic.setAdapter(adapter);

        Fragment targetFragment = getTargetFragment();
        if ((targetFragment != null)
                && targetFragment instanceof OnSingleFeedbackTopicChooseListener) {
            listener = (OnSingleFeedbackTopicChooseListener) targetFragment;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);

        runIfFirstLoad(() -> enqueueJob(requestId, new GetInfoFeedbackTopicFromDbJob()));
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        localCache.putList(serializedTopics, topics);
        outState.putString(topicsKey, serializedTopics);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetFeedbackTopicsFromDbEvent event) {
        // Only the event whose code matches the job queued under requestId is handled. Any other
        // event of this type is ignored.
        if (getJobId(requestId) == event.getCode()) {
            removeJobId(requestId);
            // The sticky event is removed so the next register in onStart does not deliver the
            // same result again.
            eventBus.removeStickyEvent(event);
            topics.clear();
            topics.addAll(event.getTopics());
            Collections.sort(topics,topicComparator);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard through KeyboardUtil whenever the dialog goes away.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected String getDialogIcon() {
        return "{icon-pencil @dimen/large_icon_size}";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_fragment_choose_single_feedback_topic;
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside 0 to size minus 1 are ignored. With no listener, the tap neither
        // reports a topic nor closes the dialog.
        if ((position >= 0) && (position < topics.size())) {
            if (listener != null) {
                listener.onTopicChosen(topics.get(position));
                dismiss();
            }
        }
    }

    public interface OnSingleFeedbackTopicChooseListener {
        void onTopicChosen(FeedbackTopic topic);
    }
}
