/*
 * Base for fragments that run background jobs, show their results and keep a bound socket service
 * for signed-in users. Jobs are tracked per group key: startJob records the job id, and the
 * response handlers remove it and drop the sticky event. Errors for a group can be kept so that
 * showJobState redraws a ProgressLayout after recreation. Job ids, the one-shot load flags and the
 * dialog tag go into the saved state, while the error map lives in the local cache and only its
 * key is saved. Errors reach the user as a crouton, a progress layout state or a dialog.
 */
package ru.allazo.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.birbit.android.jobqueue.JobManager;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import ru.allazo.App;
import ru.allazo.NetworkChangeReceiver;
import ru.allazo.Preferences;
import ru.allazo.SocketBindingService;
import ru.allazo.analytics.AnalyticsTracker;
import ru.allazo.cache.LocalCache;
import ru.allazo.eventbus.db.BaseDbEvent;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.errors.BaseError;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.ErrorResponse;
import ru.allazo.model.response.errors.HttpError;
import ru.allazo.model.response.errors.NetworkError;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.ui.dialogs.BaseDialogFragment;
import ru.allazo.ui.dialogs.ProgressBarDialog;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.dialogs.alert.AttentionAlertDialogFragment;
import ru.allazo.ui.dialogs.alert.ConfirmAlertDialogFragment;
import ru.allazo.ui.dialogs.alert.InfoAlertDialogFragment;
import ru.allazo.ui.user.UserCurrentSessionData;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.uikit.R;

public abstract class BaseFragment extends Fragment {
    /**
     * Five-second display time shared by the error and info crouton styles.
     */
    private static final Configuration croutonConfig = new Configuration.Builder().setDuration(5000).build();

    @Inject protected JobManager jobManager;
    @Inject protected EventBus eventBus;
    @Inject protected UserCurrentSessionData userSession;
    @Inject protected LocalCache localCache;
    @Inject protected AnalyticsTracker analyticsTracker;

    /**
     * Tag of the last dialog shown through showDialog; it survives recreation through the saved
     * state.
     */
    protected String dialogTag;
    private final String progressDialogTag = "PROGRESS_DIALOG_TAG";

    private final String jobIdMapStateKey = "JOB_ID_MAP_STATE_FRAGMENT";
    private final String jobErrorMapStateKey = "JOB_ERROR_MAP_STATE_FRAGMENT_KEY";

    private final String firstLoadDataKey = "FIRST_LOAD_DATA";
    private final String firstLoadDataSuccessKey = "FIRST_LOAD_DATA_SUCCESS";

    private final String dialogTagKey = "DIALOG_TAG";

    /**
     * Maps a group key to the id of its running job; a group with no entry reads as
     * BaseJob.defaultJobId, meaning idle.
     */
    private SparseArray jobIdMap;
    protected boolean firstLoad;
    private boolean firstLoadSuccess;

    /**
     * Key under which jobErrorMap is stored in the local cache; only this key goes into the
     * Bundle.
     */
    private String jobErrorMapKey;
    private SparseArray jobErrorMap;

    private NetworkChangeReceiver networkReceiver;

    /**
     * Created with the fragment, so it posts to the looper of the thread that built it.
     */
    private Handler handler = new Handler();

    protected boolean serviceBound = false;
    private ServiceConnection serviceConnection;
    protected SocketBindingService socketBindingService;
    private Intent bindIntent;

    /**
     * Set in onStart when a user id above zero is stored; it decides whether the socket service is
     * bound and later unbound.
     */
    protected boolean keepAlive = false;

    /**
     * Reads getActivity when it runs, not when it is created.
     */
    private Runnable unbindTask = () -> unbindSocketService(getActivity());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the restore below, which calls localCache.
        App.getInstance().getComponent().inject(this);

        if (savedInstanceState != null) {
            jobIdMap = savedInstanceState.getSparseParcelableArray(jobIdMapStateKey);
            firstLoad = savedInstanceState.getBoolean(firstLoadDataKey);
            firstLoadSuccess = savedInstanceState.getBoolean(firstLoadDataSuccessKey);
            jobErrorMapKey = savedInstanceState.getString(jobErrorMapStateKey);
            // The error map is reloaded from the cache by the saved key rather than read from the
            // Bundle.
            jobErrorMap = localCache.loadSparseArray(jobErrorMapKey);
            dialogTag = savedInstanceState.getString(dialogTagKey);
        } else {
            jobIdMap = new SparseArray<>();
            jobErrorMap = new SparseArray<>();
            // A fresh, empty map is stored at once so that a key exists for onSaveInstanceState to
            // write back under.
            jobErrorMapKey = localCache.saveSparseArray(jobErrorMap);
            firstLoad = true;
        }

        bindIntent = new Intent(getActivity(), SocketBindingService.class);
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Expects the service to return a SocketBinder; any other binder type makes this
                // cast throw.
                SocketBindingService.SocketBinder binder = (SocketBindingService.SocketBinder)service;
                socketBindingService = binder.getService();
                serviceBound = true;
                // Subclasses get onServiceReady only after the service field and the bound flag
                // are set.
                onServiceReady();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the flag is cleared; socketBindingService keeps its last value, so
                // serviceBound is the field that tells whether the service is connected.
                serviceBound = false;
            }
        };
    }

    /**
     * Hook for subclasses, called each time the service connects; it does nothing by default.
     */
    protected void onServiceReady() {

    }

    @Override
    public void onDestroy() {
        // Drops any delayed unbind and unbinds at once, since the fragment is going away.
        if ( keepAlive ) {
            handler.removeCallbacks(unbindTask);
            unbindSocketService(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: a stored user id of 0 leaves keepAlive false, so no binding happens and onStop
        // schedules nothing.
        keepAlive = Preferences.getUserId(getActivity()) > 0;
        if ( keepAlive ) {
            // Cancelling first means a restart within the delay stops the pending unbind from
            // firing later.
            handler.removeCallbacks(unbindTask);
            bindSocketService(getActivity());
        }
    }

    @Override
    public void onStop() {
        if ( keepAlive ) {
            handler.removeCallbacks(unbindTask);
            // Unbinding waits 60000 ms (one minute), so the service stays bound across a quick
            // stop and start.
            handler.postDelayed(unbindTask,60000);
        }
        // The connectivity receiver registered by isOfflineMessage lives only until the fragment
        // stops.
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onStop();
    }

    /**
     * Title for the action bar; a null return leaves the current title in place, and the same
     * holds for getSubtitle.
     */
    public abstract String getTitle();

    public String getSubtitle() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity; any other activity makes this cast throw.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            String title = getTitle();
            if (title != null) {
                actionBar.setTitle(title);
            }
            String subtitle = getSubtitle();
            if (subtitle != null) {
                actionBar.setSubtitle(subtitle);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The error map is written back to the cache before its key is saved, so a restore reads
        // the latest errors.
        localCache.putSparseArray(jobErrorMapKey, jobErrorMap);
        outState.putSparseParcelableArray(jobIdMapStateKey, jobIdMap);
        outState.putString(jobErrorMapStateKey, jobErrorMapKey);
        outState.putBoolean(firstLoadDataKey, firstLoad);
        outState.putBoolean(firstLoadDataSuccessKey, firstLoadSuccess);
        outState.putString(dialogTagKey, dialogTag);
    }

    protected boolean isValidJobId(int id) {
        // A job id counts as valid whenever it differs from BaseJob.defaultJobId, which is what
        // getJobId returns for an idle group.
        return id != BaseJob.defaultJobId;
    }

    /**
     * Only transport failures get a specific text; any other response, including one carrying a
     * server error, yields the generic unknown-error string.
     */
    protected String getErrorMessage(BaseResponse response) {
        if (response.getErrorNoResponse() != null) {
            return getErrorMessage(response.getErrorNoResponse());
        } else {
            return getString(R.string.error_unknown);
        }
    }

    protected String getErrorMessage(ErrorNoResponse error) {
        // A network error is checked before an HTTP error, so it wins when both are set.
        if (error.getNetworkError() != null) {
            return NetworkError.getNetworkError(getActivity(), error.getNetworkError());
        } else if (error.getHttpError() != null) {
            return HttpError.getHttpError(getActivity(), error.getHttpError());
        } else {
            return getString(R.string.error_unknown);
        }
    }

    protected int getJobId(int group) {
        // The default id is returned both for an unknown group and when the map is null.
        return (jobIdMap != null) ? (Integer) jobIdMap.get(group, BaseJob.defaultJobId) : BaseJob.defaultJobId;
    }

    private void putJobId(int group, int id) {
        if (jobIdMap != null) {
            jobIdMap.put(group, id);
        }
    }

    protected void removeJobId(int group) {
        if (jobIdMap != null) {
            jobIdMap.remove(group);
        }
    }

    protected void clearJobIds() {
        if (jobIdMap != null) {
            jobIdMap.clear();
        }
    }

    protected BaseError getJobError(int group) {
        // Returns null for a group with no stored error.
        return (jobErrorMap != null) ? (BaseError) jobErrorMap.get(group, null) : null;
    }

    protected void putJobError(int group, BaseError error) {
        if (jobErrorMap != null) {
            jobErrorMap.put(group, error);
        }
    }

    protected void removeJobError(int group) {
        if (jobErrorMap != null) {
            jobErrorMap.remove(group);
        }
    }

    /**
     * Error and info messages differ only in background color; both go through showCrouton with
     * the same duration, text style and height.
     */
    protected void showErrorMessage(String error) {
        showCrouton(error,
                new Style.Builder()
                        .setConfiguration(croutonConfig)
                        .setBackgroundColor(R.color.base_fragment_color)
                        .setTextAppearance(R.style.base_fragment_style)
                        .setHeightDimensionResId(R.dimen.base_fragment_size)
                        .build());
    }

    protected void showInfoMessage(String error) {
        showCrouton(error,
                new Style.Builder()
                        .setConfiguration(croutonConfig)
                        .setBackgroundColor(R.color.base_fragment_color_2)
                        .setTextAppearance(R.style.base_fragment_style)
                        .setHeightDimensionResId(R.dimen.base_fragment_size)
                        .build());
    }

    protected void showActionDialog(String tag, String title, String message, LinkedHashMap<Integer, String> actions) {
        showDialog(tag, ActionDialogFragment.newInstance(title, message, actions));
    }

    protected void showActionDialog(String tag, String title, String message, LinkedHashMap<Integer, String> actions, List<Integer> disabledActions) {
        showDialog(tag, ActionDialogFragment.newInstanceWithDisabled(title, message, actions, disabledActions));
    }

    protected void showConfirmDialog(String tag, String title, String message, String confirmMessage) {
        showDialog(tag, ConfirmAlertDialogFragment.newInstance(title, message, confirmMessage));
    }

    protected void showAttentionDialog(String tag, String title, String message, String confirmMessage) {
        showDialog(tag, AttentionAlertDialogFragment.newInstance(title, message, confirmMessage));
    }

    protected void showInfoDialog(String tag, String message) {
        showDialog(tag, InfoAlertDialogFragment.newInstance(message, getString(R.string.base_fragment_text)));
    }

    protected void showDialog(String tag, BaseDialogFragment dialog) {
        if (getFragmentManager() != null) {
            // The tag is recorded and this fragment is set as the target with request code 0, so
            // the dialog can hand its result back here; nothing happens when there is no fragment
            // manager.
            this.dialogTag = tag;
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), tag);
        }
    }

    protected void startJob(int group, BaseJob job) {
        // The id is recorded before the job is queued, so showJobState treats the group as running
        // at once.
        putJobId(group, job.getJobId());
        jobManager.addJobInBackground(job);
    }

    protected void startJobWithProgress(int group, BaseJob job) {
        startJob(group, job);
        // The progress dialog stays until a handler such as handleResponseWithProgress or
        // handleResponseThen dismisses it.
        showProgressDialog();
    }

    /**
     * Runs the runner at most once for the fragment, even across recreation, since firstLoad is
     * saved; the flag is cleared even when runner is null.
     */
    protected void runOnFirstLoad(Runnable runner) {
        if (firstLoad) {
            if (runner != null) {
                runner.run();
            }
            firstLoad = false;
        }
    }

    /**
     * Returns true on the first call, after running the runner, and false on every later call
     * without running it.
     */
    protected boolean runOnFirstLoadSuccess(Runnable runner) {
        if (!firstLoadSuccess) {
            if (runner != null) {
                runner.run();
            }
            firstLoadSuccess = true;
            return true;
        } else {
            return false;
        }
    }

    protected boolean isFirstLoadSuccess() {
        return firstLoadSuccess;
    }

    protected void handleResponse(BaseResponse response, int fakeJobId) {
        // fakeJobId is a group key. Removing it marks the group idle; the handled sticky response
        // then leaves the bus.
        removeJobId(fakeJobId);
        eventBus.removeStickyEvent(response);
    }

    /**
     * Same clean-up as handleResponse, applied to a sticky database event.
     */
    protected void handleDbEvent(BaseDbEvent dbEvent, int fakeJobId) {
        removeJobId(fakeJobId);
        eventBus.removeStickyEvent(dbEvent);
    }

    /**
     * The progress dialog is dismissed before the response is processed and any error is shown as
     * a crouton.
     */
    protected void handleResponseWithProgress(BaseResponse response, int fakeJobId) {
        dismissProgressDialog();
        handleResponseWithError(response, fakeJobId);
    }

    protected void handleResponseWithError(BaseResponse response, int fakeJobId) {
        handleResponse(response, fakeJobId);
        handleResponseResult(response);
    }

    protected void handleResponseDismissingProgress(BaseResponse response, int fakeJobId) {
        dismissProgressDialog();
        handleResponseOrNoResponse(response, fakeJobId);
    }

    /**
     * Reports only transport failures; a response with success false and a server error shows
     * nothing here.
     */
    protected void handleResponseOrNoResponse(BaseResponse response, int fakeJobId) {
        handleResponse(response, fakeJobId);
        if (response.hasNoResponse()) {
            showResponseError(response);
        }
    }

    /**
     * Redraws the loader from stored job state and returns whether it still shows progress or an
     * error. Example: a running group gives progress and true; an idle group with no stored error
     * hides progress and returns false; a stored ErrorNoResponse shows retry, offline or error
     * text and returns true.
     */
    protected boolean showJobState(ProgressLayout loader, int fakeJobId) {
        if (isValidJobId(getJobId(fakeJobId))) {
            loader.showProgress(true);
        } else {
            BaseError error = getJobError(fakeJobId);
            if (error == null) {
                loader.showProgress(false);
                return false;
            } else if (error instanceof ErrorNoResponse) {
                showNoResponseError((ErrorNoResponse) error, loader);
            } else if (error instanceof ErrorResponse) {
                loader.showError(((ErrorResponse) error).error_msg);
            }
        }
        // A stored error of another BaseError type leaves the loader unchanged but still returns
        // true.
        return true;
    }

    /**
     * Returns false only on success, after clearing the group's stored error; every failure stores
     * its error so showJobState can redraw it later.
     */
    protected boolean handleResponseForLayout(BaseResponse response, ProgressLayout progress, int fakeJobId) {
        handleResponse(response, fakeJobId);

        if (response.hasNoResponse()) {
            ErrorNoResponse error = response.getErrorNoResponse();
            putJobError(fakeJobId, error);
            showNoResponseError(error, progress);
        } else if (response.success) {
            clearJobState(progress, fakeJobId);
            return false;
        } else {
            // When success is false with no error, null is stored, so a later showJobState finds
            // no error and hides the loader.
            putJobError(fakeJobId, response.error);
            if (response.error != null) {
                progress.showError(response.error.error_msg);
            } else {
                progress.showProgress(false);
            }
        }

        return true;
    }

    protected void clearJobState(ProgressLayout loader, int fakeJobId) {
        removeJobError(fakeJobId);
        loader.showProgress(false);
    }

    private void showNoResponseError(ErrorNoResponse error, @NonNull ProgressLayout progress) {
        String message = getErrorMessage(error);
        showErrorState(message, progress);
    }

    /**
     * The connected case is checked first. A no-connection message while the network is up offers
     * a retry, and the same message with the network down shows the offline view. Any other text
     * is shown as an error.
     */
    protected void showErrorState(String errorMessage, @NonNull ProgressLayout loader) {
        if (isConnectedErrorMessage(errorMessage)) {
            loader.showRetry();
        } else if (isOfflineMessage(errorMessage)) {
            loader.showNoNetwork();
        } else {
            loader.showError(errorMessage);
        }
    }

    protected boolean isConnectedErrorMessage(String errorMessage) {
        return !TextUtils.isEmpty(errorMessage) && isNoNetworkMessage(errorMessage) && NetworkChangeReceiver.isNetworkAvailable(getActivity());
    }

    protected boolean isOfflineMessage(String errorMessage) {
        if ((!TextUtils.isEmpty(errorMessage))
                && isNoNetworkMessage(errorMessage)
                && !NetworkChangeReceiver.isNetworkAvailable(getActivity())) {

            // The receiver is registered once and removed again in onStop.
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver();
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                getActivity().registerReceiver(networkReceiver, filter);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean isNoNetworkMessage(String errorMessage) {
        // The match is exact text equality with the error_no_connection string, so any other
        // wording counts as an ordinary error.
        return errorMessage.equals(getString(R.string.error_no_connection));
    }

    /**
     * Returns false only for a successful response; otherwise the error has been shown and true is
     * returned.
     */
    protected boolean handleResponseResult(BaseResponse response) {
        if (response.hasNoResponse()) {
            showResponseError(response);
        } else if (response.success) {
            return false;
        } else {
            showErrorFromResponse(response);
        }
        return true;
    }

    private void showResponseError(BaseResponse response) {
        String error = getErrorMessage(response);
        showErrorMessage(error);
    }

    private void showErrorFromResponse(BaseResponse response) {
        // A job that found nothing (e.g. no address at a point) posts success false with no error.
        if (response.error != null) showErrorMessage(response.error.error_msg);
    }

    /**
     * The runnable runs only for a non-null, successful response, while the progress dialog is
     * dismissed in every case.
     */
    protected void handleResponseThen(BaseResponse response, Runnable runnable) {
        dismissProgressDialog();
        if ((response != null) && !handleResponseResult(response)) {
            runnable.run();
        }
    }

    private void bindSocketService(Context context) {
        if (context != null) context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindSocketService(Context context) {
        // Returns early when not bound, so once one call has unbound, a second call from onStop's
        // delayed task or onDestroy does nothing.
        if ( !serviceBound ) return;
        if (context != null) context.unbindService(serviceConnection);
        serviceBound = false;
    }

    /**
     * Container that croutons attach to; subclasses may return another id.
     */
    protected int getContainerId(){
        return R.id.container;
    }

    private void showCrouton(final String message, final Style style) {
        final View view = getView();
        final FragmentActivity activity = getActivity();
        if ((view == null) || (activity == null)) {
            // No view or no activity, doing nothing.
            return;
        }
        // The crouton appears after 800 ms, and any croutons shown or queued are cancelled first
        // so only the latest message remains.
        view.postDelayed(() -> {
            Crouton.cancelAllCroutons();
            Crouton.showText(activity, message, style, getContainerId());
        }, 800);
    }

    protected void showProgressDialog() {
        // Any progress dialog already under this tag is dismissed before a new one is shown.
        dismissProgressDialog();
        ProgressBarDialog progressDialog = new ProgressBarDialog();
        progressDialog.show(getFragmentManager(), progressDialogTag);
    }

    protected void dismissProgressDialog() {
        ProgressBarDialog progressDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(progressDialogTag);
        if (progressDialog != null) {
            // Allowing state loss lets the dismiss go through even after the state has been saved.
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
