package ru.allazo.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import ru.allazo.model.response.BaseParallelResponse;
import ru.allazo.model.response.BaseResponse;

/**
 * Класс для задач, ответ которых добавляется в общий BaseParallelResponse
 * и публикуется через шину событий.
 */
public abstract class BaseRequestParallelJob extends BaseJob {

    /**
     * Возвращает объект retrofit Call, содержащий данные для запроса.
     */
    protected abstract Call<? extends BaseResponse> createRequestCall();

    /**
     * Создает пустой объект обертки ответа.
     *
     * @return объект обертки ответа
     */
    protected abstract BaseResponse createResponse();

    /**
     * Возвращает результат запроса
     *
     * @return BaseParallelResponse
     */
    protected abstract BaseParallelResponse createParallelResponse();

    protected Map<String, String> requestParams = new HashMap<>();

    BaseRequestParallelJob(Params params) {
        super(params);
    }

    @Override
    public void onRun() throws Throwable {
        // Unlike BaseRequestJob, there is no null check, so createRequestCall must return a call.
        Response<? extends BaseResponse> response = createRequestCall().execute();

        if (response.isSuccessful()) {
            // Runs for every HTTP success, whether body.success is true or false.
            onResponseBody(response.body());
            synchronized (BaseRequestParallelJob.class) {
                BaseParallelResponse result = wrapInParallelResponse(response.body());
                // Published before handleApiResponse is called.
                eventBus.postSticky(result);
            }
            handleApiResponse(response);
        } else { //вернули ошибку
            // Failures are also stored under this jobId, so the shared response gets an entry for
            // every job.
            BaseResponse result = createResponse();
            handleHttpError(result, response.raw());
            synchronized (BaseRequestParallelJob.class) {
                eventBus.postSticky(wrapInParallelResponse(result));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        BaseResponse result = createResponse();
        handleNetworkError(result, throwable);
        synchronized (BaseRequestParallelJob.class) {
            eventBus.postSticky(wrapInParallelResponse(result));
        }
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    /**
     * Reuses the sticky event eventBus holds for this class when there is one, so results of
     * several jobs accumulate in one map keyed by jobId. A second result for the same jobId
     * replaces the first.
     */
    private BaseParallelResponse wrapInParallelResponse(BaseResponse response) {
        BaseParallelResponse parallelResponse = eventBus.getStickyEvent(createParallelResponse().getClass());
        if (parallelResponse == null) {
            parallelResponse = createParallelResponse();
        }
        response.setJobId(jobId);
        parallelResponse.responses.put(jobId, response);
        return parallelResponse;
    }

    protected void onResponseBody(BaseResponse response) {
    }
}
