package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Response;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;

/**
 * Общий класс для задач, которые выполняют несколько параллельных запросов и возвращают общий ответ.
 */
public abstract class BaseParallelRequestJob extends BaseJob {
    /**
     * Возвращает количество задач.
     */
    protected abstract int getSubJobCount();

    /**
     * Создает и возвращает массив задач.
     */
    protected abstract BaseJob[] createSubJobs();

    /**
     * Создает и возвращает основную задачу.
     */
    protected abstract BaseJob createMainJob();

    /**
     * Выполняет мерж объекта ответа.
     *
     * @param response основной ответ
     * @param nextResponse ответ дочерней операции
     */
    protected abstract void mergeResponses(BaseResponse response, BaseResponse nextResponse) throws RemoteException, OperationApplicationException, IOException, GroupJobException;

    /**
     * Создает и возвращает обертку ответа.
     *
     * @return объект обертки ответа
     */
    protected abstract BaseResponse createErrorResponse();

    /**
     * Written by the callbacks on the sub-jobs' threads and read here only after latch.await()
     * returns. response holds the singleCallback result, responses holds the listCallback results,
     * and error holds whichever onError call came last.
     */
    private Response<? extends BaseResponse> response;
    private List<Response<? extends BaseResponse>> responses = new ArrayList<>();
    private Throwable error;

    OnRequestCallback singleCallback;
    OnRequestCallback listCallback;
    CountDownLatch latch;

    BaseParallelRequestJob(Params params) {
        super(params);
    }

    public interface OnRequestCallback {
        /**
         * вызывается в случае ошибки во время выполнения запроса
         *
         * @param error ошибка
         */
        void onError(Throwable error);

        /**
         * вызывается после успешного выполнения запроса
         *
         * @param response обертка ответа
         */
        void onResponse(Response<? extends BaseResponse> response);
    }

    @Override
    public void onRun() throws Throwable {
        singleCallback = new OnRequestCallback() {
            @Override
            public void onError(Throwable error) {
                BaseParallelRequestJob.this.error = error;
            }

            @Override
            public void onResponse(Response<? extends BaseResponse> response) {
                BaseParallelRequestJob.this.response = response;
            }
        };

        listCallback = new OnRequestCallback() {
            @Override
            public void onError(Throwable error) {
                BaseParallelRequestJob.this.error = error;
            }

            @Override
            public void onResponse(Response<? extends BaseResponse> response) {
                synchronized (responses) { BaseParallelRequestJob.this.responses.add(response); }
            }
        };

        // The count must equal the number of countDown calls the created jobs make. A higher count
        // leaves await blocked until a failing job drains the latch.
        latch = new CountDownLatch(getSubJobCount());
        BaseJob mainJob = createMainJob();
        jobManager.addJobInBackground(mainJob);
        BaseJob[] subJobs = createSubJobs();

        for (BaseJob subJob : subJobs) {
            jobManager.addJobInBackground(subJob);
        }

        // Blocks this job's thread until every sub-job has counted down, or until a failure has
        // drained the latch.
        latch.await();

        // A reported throwable takes precedence, so any collected responses are ignored.
        if (error != null) {
            handleError(createErrorResponse(), error);
        } else if (response.isSuccessful()) {

            //Если основной запрос успешен, мержим результаты дочерних задач.
            if (response.body().success) {
                // Merge order follows the order in which the sub-jobs called onResponse, not the
                // order of createSubJobs.
                for (Response<? extends BaseResponse> extraResponse : responses) {
                    if (extraResponse.isSuccessful()) {
                        // Merges already applied are kept when a later child reports success =
                        // false.
                        if (extraResponse.body().success) {
                            mergeResponses(response.body(), extraResponse.body());
                        } else {
                            //если в одной из дочерних задач произошла ошибка - меняем результат основной задачи на ошибочный.
                            response.body().success = extraResponse.body().success;
                            response.body().error = extraResponse.body().error;
                            break;
                        }
                    } else {
                        // An HTTP failure in any child replaces the whole result with that child's
                        // error, and handleRetrofitResponse is skipped.
                        handleResponse(createErrorResponse(), extraResponse.raw());
                        return;
                    }
                }
            }
            // Also reached after a child's failure flag was copied in, so the caller sees
            // body.success == false with that child's error.
            handleRetrofitResponse(response);
        } else {
            //вернули ошибку
            handleResponse(createErrorResponse(), response.raw());
        }
    }
}
