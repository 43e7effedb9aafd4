/*
 * Uploads an image to storage as a chat gallery file, then queues a socket job that posts the chat
 * message pointing at the stored file. Jobs sharing a groupId run one after another in the queue
 * and carry that id as a tag. The upload bodies are built by a BasePostStorageJob helper just
 * before sending, and its resized copies are removed after success or on failure. The socket,
 * message call and exchanger are only carried through to the follow-up PostChatMessageSocketJob.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Exchanger;

import okhttp3.WebSocket;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.FileData;
import ru.allazo.model.Image;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.StorageResponse;
import ru.allazo.model.socket.BaseSocketResult;
import ru.allazo.model.socket.chat.call.ChatPostMessageSocketCall;

public class PostChatImageJob extends BaseRequestJob {

    /**
     * Passed on unchanged to the message job, which exchanges socket results through it.
     */
    private Exchanger<BaseSocketResult> exchanger;

    private WebSocket socket;

    private ChatPostMessageSocketCall call;

    /**
     * Holds the file, crop and part bodies that createCall sends; they are filled by prepareBodies
     * on each run.
     */
    private BasePostStorageJob storageJob;

    public PostChatImageJob(WebSocket socket, ChatPostMessageSocketCall call, Exchanger<BaseSocketResult> exchanger, Image image, String groupId) {
        super(new Params(Priority.highPriority)
                .groupBy(groupId)
                .addTags(new String[]{groupId}));

        // A null or empty image path gives a null file to the storage helper.
        File file = !TextUtils.isEmpty(image.getPath())
                ? new File(image.getPath()) : null;

        // The destination is CHAT_GALLERY and the upload is tied to the chat id taken from the
        // message call.
        storageJob = new BasePostStorageJob(file, FileData.Destination.CHAT_GALLERY.name(), call.getChat_id());

        this.socket = socket;
        this.call = call;
        this.exchanger = exchanger;
    }

    @Override
    public void onRun() throws Throwable {
        // The bodies must exist before super.onRun() sends the request, because createCall reads
        // fileBody, cropBody and parts. If the request throws, the cleanup below is skipped and
        // shouldReRunOnThrowable deletes the resized files instead.
        storageJob.prepareBodies(jobId);
        super.onRun();
        storageJob.deleteResizedFiles();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        storageJob.deleteResizedFiles();
        // On a retry, onRun calls prepareBodies again, so the deleted files are rebuilt before the
        // next request.
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postStorage(storageJob.fileBody, storageJob.cropBody, storageJob.parts);
    }

    @Override
    protected BaseResponse createResponse() {
        return new StorageResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        StorageResponse storageResponse = (StorageResponse) response;
        // The stored file id is written into the message call before the message job is created,
        // so the posted message refers to the uploaded image.
        call.params.storage_id = storageResponse.result.file.getId();
        // Queued without blocking this job, reusing the same socket and exchanger.
        jobManager.addJobInBackground(new PostChatMessageSocketJob(socket, call, exchanger));
    }

}
