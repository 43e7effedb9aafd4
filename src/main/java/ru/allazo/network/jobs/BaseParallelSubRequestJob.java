/*
 * Runs one request for a parallel parent job and reports the result through the callback and latch
 * the parent passed in. The parent's await returns only after the latch reaches zero. Normally
 * each sub-job brings that closer by counting down once. When any sub-job throws, it drains the
 * latch to zero so the parent stops waiting.
 */
package ru.allazo.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.concurrent.CountDownLatch;

import retrofit2.Response;

import ru.allazo.model.response.BaseResponse;

/**
 * Класс для подзадачи, в результате выполнения которой парсится стандартная обертка ответа.
 */
public abstract class BaseParallelSubRequestJob extends BaseRequestJob {
    private BaseParallelRequestJob.OnRequestCallback callback;
    private CountDownLatch latch;

    BaseParallelSubRequestJob(CountDownLatch latch, BaseParallelRequestJob.OnRequestCallback callback) {
        super(new Params(Priority.highPriority));
        this.latch = latch;
        this.callback = callback;
    }

    @Override
    public void onRun() throws Throwable {
        final Response<? extends BaseResponse> response = createCall().execute();

        if (response.isSuccessful() && response.body().success) {
            onSuccess(response.body());
        }
        // The callback runs before countDown, so the parent already holds this response when its
        // await returns.
        callback.onResponse(response);
        latch.countDown();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        callback.onError(throwable);

        //Если возникла ошибка, открываем замок, чтоб избежать возможного лока при отмене этого джоба
        while (latch.getCount() > 0) {
            latch.countDown();
        }

        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }
}
