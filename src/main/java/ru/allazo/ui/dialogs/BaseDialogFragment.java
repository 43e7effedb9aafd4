/*
 * Base dialog that adds dependency injection, background jobs and per-request error tracking to
 * the blur dialog. Subclasses enqueue jobs under their own request ids: jobIds maps a request id
 * to its job id, and jobErrors maps it to a recorded error. Both maps survive recreation in
 * different ways: job ids go into the saved-state bundle, while the error map is kept in
 * LocalCache under a key that is stored in the bundle. firstLoad lets one-time loading run on the
 * first creation but not after a restore. The class also builds a dialog with a transparent window
 * background and turns response errors into display text.
 */
package ru.allazo.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.birbit.android.jobqueue.JobManager;
import com.crashlytics.android.Crashlytics;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import ru.allazo.App;
import ru.allazo.R;
import ru.allazo.cache.LocalCache;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.errors.BaseError;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.HttpError;
import ru.allazo.model.response.errors.NetworkError;
import ru.allazo.network.jobs.BaseJob;

/**
 * Класс диалоговых окон
 */

public class BaseDialogFragment extends BaseBlurDialogFragment {

    /**
     * Список id работ сопоставленных id запросов
     */
    private SparseArray jobIds;
    /**
     * Список ошибок сопоставленных id запросов
     */
    private SparseArray jobErrors;
    private String errorMapKey;  // Ключ для сохранения карты ошибок запросов
    private boolean firstLoad; // true - диалог создан в первый раз

    @Inject
    protected JobManager jobManager;
    @Inject
    protected EventBus eventBus;
    @Inject
    protected LocalCache localCache;

    /**
     * Bundle keys. The entry under the error-map key holds the LocalCache key, not the errors
     * themselves.
     */
    private final String jobIdMapStateKey = "JOB_ID_MAP_STATE_DIALOG_FRAGMENT";
    private final String jobErrorMapStateKey = "JOB_ERROR_MAP_STATE_DIALOG_FRAGMENT_KEY";
    private final String firstLoadStateKey = "FIRST_LOAD_DATA";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A transparent window background leaves only the content view drawn over the blurred
        // screen.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnimation);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens here, before onActivityCreated reads localCache and before subclasses
        // use jobManager or eventBus.
        App.getInstance().getComponent().inject(this);

        // Logs the dialog class to Crashlytics only on a fresh creation, not on a restore.
        if (savedInstanceState == null) {
            Crashlytics.log("dialog: " + getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a restore, job ids come from the bundle and the error map is reloaded from the cache
        // using the saved key.
        if (savedInstanceState != null) {
            jobIds = savedInstanceState.getSparseParcelableArray(jobIdMapStateKey);
            firstLoad = savedInstanceState.getBoolean(firstLoadStateKey);
            errorMapKey = savedInstanceState.getString(jobErrorMapStateKey);
            jobErrors = localCache.loadSparseArray(errorMapKey);
        } else {
            jobIds = new SparseArray();
            jobErrors = new SparseArray();
            // A new, empty error map is registered in the cache right away, so errorMapKey exists
            // before any save. onSaveInstanceState later writes the current map under the same
            // key.
            errorMapKey = localCache.saveSparseArray(jobErrors);
            firstLoad = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The errors go to the cache under errorMapKey, and only that key is put into the bundle.
        localCache.putSparseArray(errorMapKey, jobErrors);

        outState.putSparseParcelableArray(jobIdMapStateKey, jobIds);
        outState.putString(jobErrorMapStateKey, errorMapKey);
        outState.putBoolean(firstLoadStateKey, firstLoad);
    }

    /**
     * defaultJobId means "no job"; getJobId returns it for unknown ids and before the maps exist.
     */
    protected boolean isValidJobId(int jobId) {
        return jobId != BaseJob.defaultJobId;
    }

    protected int getJobId(int id) {
        // The cast expects an Integer stored by putJobId. Before onActivityCreated jobIds is null,
        // and the default is returned.
        return jobIds != null ? (int) jobIds.get(id, BaseJob.defaultJobId) : BaseJob.defaultJobId;
    }

    /**
     * Ignored until onActivityCreated has created the map; the same holds for the other put and
     * remove helpers.
     */
    private void putJobId(int id, int jobId) {
        if (jobIds != null) {
            jobIds.put(id, jobId);
        }
    }

    protected void removeJobId(int id) {
        if (jobIds != null) {
            jobIds.remove(id);
        }
    }

    /**
     * Returns null when no error is recorded for the id or when the map is not created yet.
     */
    protected BaseError getJobError(int id) {
        return jobErrors != null ? (BaseError) jobErrors.get(id, null) : null;
    }

    protected void putJobError(int id, BaseError error) {
        if (jobErrors != null) {
            jobErrors.put(id, error);
        }
    }

    protected void removeJobError(int id) {
        if (jobErrors != null) {
            jobErrors.remove(id);
        }
    }

    /**
     * Получение текста ошибки
     */
    protected String getErrorMessage(BaseResponse baseResponse) {
        // A response without an ErrorNoResponse gets the generic error text; otherwise the more
        // specific network or HTTP text is chosen.
        if (baseResponse.getErrorNoResponse() != null) {
            return getErrorMessage(baseResponse.getErrorNoResponse());
        } else {
            return getString(R.string.text_error);
        }
    }

    /**
     * Получение текста ошибки
     */
    protected String getErrorMessage(ErrorNoResponse errorNoResponse) {
        // A network error takes priority over an HTTP error when both are set, and with neither
        // the generic text is used.
        if (errorNoResponse.getNetworkError() != null) {
            return NetworkError.getNetworkError(getActivity(), errorNoResponse.getNetworkError());
        } else if (errorNoResponse.getHttpError() != null) {
            return HttpError.getHttpError(getActivity(), errorNoResponse.getHttpError());
        } else {
            return getString(R.string.text_error);
        }
    }

    /**
     * Runs the action at most once across recreations, because firstLoad is saved once it is
     * false. The flag is cleared even when runnable is null.
     */
    protected void runIfFirstLoad(Runnable runnable) {
        if (firstLoad) {
            if (runnable != null) {
                runnable.run();
            }
            firstLoad = false;
        }
    }

    /**
     * The id mapping is recorded before the job is queued, so getJobId can find the job as soon as
     * it is queued.
     */
    protected void enqueueJob(int id, BaseJob job) {
        putJobId(id, job.getJobId());
        jobManager.addJobInBackground(job);
    }
}
