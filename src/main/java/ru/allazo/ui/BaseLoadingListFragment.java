/*
 * Adds list loading state on top of the search list fragment: a pull-to-refresh spinner, a
 * full-area progress layout and two counters, all kept across recreation. Loading starts from the
 * first load, a swipe refresh, a retry tap or a reload, and each of these sets a flag. The
 * response and database event handlers then clear the flag and update both views through the job
 * group key kept by BaseFragment.
 */
package ru.allazo.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.uikit.R;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.db.BaseDbEvent;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.ui.widget.ProgressLayout;

public abstract class BaseLoadingListFragment extends BaseSearchListFragment implements SwipeRefreshLayout.OnRefreshListener, ProgressLayout.TryAgainClickListener {
    /**
     * True while a swipe refresh is in flight; the spinner is shown only while this holds and the
     * group's job id is still recorded.
     */
    protected boolean refreshing;

    /**
     * True while the progress layout, rather than a crouton, owns the load's progress and error
     * display.
     */
    protected boolean progressShown;

    protected int totalObjectCount;
    protected int additionCount;

    private final String showRefreshingKey = "SHOW_REFRESHING";
    private final String showProgressKey = "SHOW_PROGRESS";

    private final String totalObjectCountKey = "TOTAL_OBJECT_COUNT";
    private final String additionCountKey = "ADDITION_COUNT";

    @BindView(R.id.progressLayoutForList) protected ProgressLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            refreshing = savedInstanceState.getBoolean(showRefreshingKey);
            progressShown = savedInstanceState.getBoolean(showProgressKey);
            // Both counters fall back to -1 when no saved value exists, the same value a fresh
            // start gives them.
            totalObjectCount = savedInstanceState.getInt(totalObjectCountKey, -1);
            additionCount = savedInstanceState.getInt(additionCountKey, -1);
        } else {
            totalObjectCount = -1;
            additionCount = -1;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(showRefreshingKey, refreshing);
        outState.putBoolean(showProgressKey, progressShown);
        outState.putInt(totalObjectCountKey, totalObjectCount);
        outState.putInt(additionCountKey, additionCount);
    }

    protected void showRefreshingState(SwipeRefreshLayout refresher, int fakeJobId) {
        setRefreshing(refresher, fakeJobId);
        updateProgress(fakeJobId);
    }

    protected void setRefreshing(SwipeRefreshLayout refresher, int fakeJobId) {
        if (refresher != null) {
            // Posting defers the change to the view's queue. Example: refreshing is true but
            // handleResponse has already removed the group's job id, so getJobId returns the
            // default id and the spinner is turned off.
            refresher.post(() -> refresher.setRefreshing(refreshing && isValidJobId(getJobId(fakeJobId))));
        }
    }

    protected void updateProgress(int fakeJobId) {
        if (progressShown) {
            // showJobState returns false once the group is idle with no stored error, so later
            // calls just hide the progress layout.
            progressShown = showJobState(progressLayout, fakeJobId);
        } else {
            progressLayout.showProgress(false);
        }
    }

    protected void handleDbEventRefresh(BaseDbEvent dbEvent, SwipeRefreshLayout refresher, int fakeJobId) {
        handleDbEvent(dbEvent, fakeJobId);
        if (refresher != null) {
            refreshing = false;
            refresher.post(() -> refresher.setRefreshing(false));
        }
        progressShown = false;
        clearJobState(progressLayout, fakeJobId);
    }

    protected void handleResponseRefresh(BaseResponse response, SwipeRefreshLayout refresher, int fakeJobId) {
        if (refresher != null) {
            refreshing = false;
            refresher.post(() -> refresher.setRefreshing(false));
        }

        // With the progress layout in use, the result and any error go into it, and progressShown
        // keeps what handleResponseForLayout returns; otherwise errors appear as a crouton.
        if (progressShown) {
            progressShown = handleResponseForLayout(response, progressLayout, fakeJobId);
        } else {
            handleResponseWithError(response, fakeJobId);
        }
    }

    protected void showLoading() {
        // Runs only on the fragment's first load, including after recreation, since that flag is
        // saved in state.
        runOnFirstLoad(() -> {
            loadData();
            progressShown = true;
            progressLayout.showProgress(true);
        });
    }

    @Override
    public void onRefresh() {
        loadData();
        refreshing = true;
    }

    @Override
    public void onTryAgainClick() {
        loadData();
        progressShown = true;
        // Posted, so the progress view appears on a later pass of the layout's message queue.
        progressLayout.post(() -> progressLayout.showProgress(true));
    }

    @Override
    protected void isNoNetworkMessage(String query) {
        super.isNoNetworkMessage(query);
        progressShown = true;
        progressLayout.showProgress(true);
    }

    @Override
    protected void reload() {
        super.reload();
        progressShown = true;
        progressLayout.showProgress(true);
    }

    /**
     * Delivered on the main thread, so the layout can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent connectEvent) {
        progressLayout.onNetworkConnected();
    }
}
