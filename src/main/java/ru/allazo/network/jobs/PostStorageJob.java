/*
 * Uploads one file, with crop data, and reports the stored file to its destination. A
 * BasePostStorageJob holds the upload data. onRun prepares its request bodies, the base run sends
 * them through createCall, and onSuccess passes the result to onFileUploaded with the destination
 * and its id. Resized files are removed after a normal run, or before a retry is decided.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.StorageResponse;

public class PostStorageJob extends BaseRequestJob {

    /**
     * Built once in the constructor and kept across retries; only its bodies are rebuilt on each
     * run.
     */
    private BasePostStorageJob storageData;

    public PostStorageJob(File file, File cropFile, int cropX, int cropY, int cropWidth, int cropHeight, String destination, int destinationId) {
        super(new Params(Priority.highPriority));
        storageData = new BasePostStorageJob(file, cropFile, cropX, cropY, cropWidth, cropHeight, destination, destinationId);
    }

    /**
     * Takes a tempPhotoPath string where the other form takes a File, passing the remaining data
     * through unchanged.
     */
    public PostStorageJob(String tempPhotoPath, File file, int cropX, int cropY, int cropWidth, int cropHeight, String destination, int destinationId) {
        super(new Params(Priority.highPriority));
        storageData = new BasePostStorageJob(tempPhotoPath, file, cropX, cropY, cropWidth, cropHeight, destination, destinationId);
    }

    /**
     * The bodies are rebuilt on every run because shouldReRunOnThrowable deletes the resized files between
     * attempts.
     */
    @Override
    public void onRun() throws Throwable {

        // подготовим тела запроса
        storageData.prepareBodies(jobId);

        // createCall reads fileBody, cropBody and parts, so preparation must happen before the base
        // run.
        super.onRun();

        // Reached only when the base run returns normally. On a throw, cleanup happens in
        // shouldReRunOnThrowable.
        storageData.deleteResizedFiles();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {

        // Cleanup comes before the base decision, so the files are gone whether or not the job is
        // retried.
        storageData.deleteResizedFiles();

        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }


    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postStorage(storageData.fileBody, storageData.cropBody, storageData.parts);
    }

    @Override
    protected BaseResponse createResponse() {
        return new StorageResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        StorageResponse storageResponse = (StorageResponse) response;

        // The destination and destinationId given to the constructor decide where the uploaded
        // file is reported.
        onFileUploaded(storageData.destination, storageData.destinationId, storageResponse.result.file);
    }
}
