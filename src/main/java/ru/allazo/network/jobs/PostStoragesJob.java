/*
 * Parallel-job form of the upload. A BasePostStorageJob built from one File supplies the bodies,
 * createRequestCall posts them, and each reply goes to onResponseBody, which reports the stored
 * file only when success is set. Bodies are prepared at the start of every run. Resized files are
 * deleted after a normal run, or before a retry is decided.
 */
package ru.allazo.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.File;

import retrofit2.Call;

import ru.allazo.eventbus.StoragesResponse;
import ru.allazo.model.response.BaseParallelResponse;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.StorageResponse;

public class PostStoragesJob extends BaseRequestParallelJob {

    private BasePostStorageJob storageData;

    public PostStoragesJob(File file) {
        super(new Params(Priority.highPriority));
        storageData = new BasePostStorageJob(file);
    }

    /**
     * The bodies are rebuilt each run because shouldReRunOnThrowable deletes the resized files between
     * attempts.
     */
    @Override
    public void onRun() throws Throwable {

        // подготовим тела запроса
        storageData.prepareBodies(jobId);

        // createCall reads the prepared bodies, so prepareBodies must come first.
        super.onRun();

        // Reached only when the base run returns; on a throw, shouldReRunOnThrowable does this
        // cleanup instead.
        storageData.deleteResizedFiles();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {

        storageData.deleteResizedFiles();

        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }


    @Override
    protected Call<? extends BaseResponse> createRequestCall() {
        return api.postStorage(storageData.fileBody, storageData.cropBody, storageData.parts);
    }

    @Override
    protected BaseResponse createResponse() {
        return new StorageResponse();
    }

    /**
     * StoragesResponse is the combined result type the parallel base asks for, beside the
     * per-request StorageResponse.
     */
    @Override
    protected BaseParallelResponse createParallelResponse() {
        return new StoragesResponse();
    }

    @Override
    protected void onResponseBody(BaseResponse response) {
        StorageResponse storageResponse = (StorageResponse) response;
        // A reply without success is dropped here, so nothing is reported for it.
        if(storageResponse.success) {
            onFileUploaded(storageData.destination, storageData.destinationId, storageResponse.result.file);
        }
    }
}
