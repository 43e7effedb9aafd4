package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;

/**
 * Базовый класс для всех задач, где требуется сразу получить результат операции и единственным методом обработки данных
 * является особый ответ в виде обертки.
 */
public abstract class BaseRequestJob extends BaseJob {
    /**
     * Возвращает объект retrofit Call, содержащий данные для запроса.<br/>
     * Если возвращен null, запрос не выполняется.
     */
    protected abstract Call<? extends BaseResponse> createCall();

    /**
     * Создает пустой объект обертки ответа.
     *
     * @return объект обертки ответа
     */
    protected abstract BaseResponse createResponse();

    /**
     * Filled by subclasses in their constructors and passed into createCall.
     */
    protected Map<String, String> requestParams = new HashMap<>();

    BaseRequestJob(Params params) {
        super(params);
    }

    @Override
    public void onRun() throws Throwable {

        Call<? extends BaseResponse> call = createCall();

        // With a null call nothing is sent, and neither a response nor an error is handled.
        if (call != null) {
            Response<? extends BaseResponse> response = call.execute();

            if (response.isSuccessful()) {
                // onSuccess runs before handleRetrofitResponse, so local changes are done before
                // the result is handled. A body with success == false still reaches
                // handleRetrofitResponse.
                if (response.body().success) {
                    onSuccess(response.body());
                }

                handleRetrofitResponse(response);
            } else {
                //вернули ошибку
                handleResponse(createResponse(), response.raw());
            }
        }
    }

    /**
     * Hook that does nothing by default. Exceptions thrown here leave onRun and end up in
     * shouldReRunOnThrowable.
     */
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Each failed run reports its throwable before the retry decision is made.
        handleError(createResponse(), throwable);
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }
}
