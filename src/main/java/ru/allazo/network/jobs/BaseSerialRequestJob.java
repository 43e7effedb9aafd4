package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;
import retrofit2.Response;

import ru.allazo.model.response.BaseResponse;

/**
 * Класс для задач, в результате которых должно выполняться некоторое количество синхронных запросов.<br/>
 * Основной и дочерние запросы делаются из единого потока, результат каждого запроса обрабатывается, а в конечном итоге, данные мержатся.
 */
public abstract class BaseSerialRequestJob extends BaseRequestJob {
    /**
     * The calls run in array order, each one after the previous returns, on this job's thread.
     */
    protected abstract Call[] createCalls();

    protected void mergeResponse(BaseResponse response, BaseResponse extraResponse) {

    }

    BaseSerialRequestJob(Params params) {
        super(params);
    }

    @Override
    public void onRun() throws Throwable {
        // There is no null check here, so createCall must return a call.
        Response<? extends BaseResponse> response = createCall().execute();

        if (response.isSuccessful()) {
            //Становится false, если один из дочерних запросов завершился HTTP-ошибкой.
            boolean isReady = true;
            if (response.body().success) {
                //если успешно - продолжаем запрашивать дочерние данные
                onSuccess(response.body());
                // Created only after the main request succeeded, so the calls can rely on state
                // set by onSuccess.
                Call[] calls = createCalls();

                for (Call call : calls) {
                    Response<? extends BaseResponse> extraResponse = call.execute();
                    if (extraResponse.isSuccessful()) {
                        if (extraResponse.body().success) {
                            // Side effects of onSuccess stay in place even if a later child fails.
                            mergeResponse(response.body(), extraResponse.body());
                        } else {
                            //если в одной из дочерних задач произошла ошибка - меняем результат основной задачи на ошибочный.
                            response.body().success = extraResponse.body().success;
                            response.body().error = extraResponse.body().error;
                            // Stops at the first failing child and keeps the data merged so far.
                            // The result still goes to handleRetrofitResponse, with success ==
                            // false.
                            break;
                        }
                    } else {
                        handleResponse(createResponse(), extraResponse.raw());
                        // A child HTTP error is reported on its own, and the main response is
                        // never delivered.
                        isReady = false;
                        break;
                    }
                }
            }

            if (isReady) {
                handleRetrofitResponse(response);
            }
        } else {
            //вернули ошибку
            handleResponse(createResponse(), response.raw());
        }
    }
}
