/*
 * Sends a socket call serialized with Gson and blocks until another thread passes back a result
 * through the Exchanger. If none arrives within 15 seconds, exchange throws TimeoutException. A
 * result with a non-empty error is thrown as GroupJobException. Otherwise preprocessResult runs
 * before the inherited batch, preference and event steps, and postprocessResult runs after them.
 * So state set in preprocessResult is in place when createOperations runs.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.socket.BaseSocketCall;
import ru.allazo.model.socket.BaseSocketResult;

public abstract class BaseSocketCallJob extends BaseSocketJob {

    private WebSocket socket;
    private Exchanger<BaseSocketResult> resultExchanger;
    BaseSocketCall socketCall;

    protected abstract void preprocessResult(BaseSocketResult result);

    protected abstract void postprocessResult(BaseSocketResult result) throws Throwable;

    public BaseSocketCallJob(int priority, String tag, WebSocket socket, BaseSocketCall socketCall, Exchanger<BaseSocketResult> resultExchanger) {
        super(priority, tag);
        this.socket = socket;
        this.socketCall = socketCall;
        this.resultExchanger = resultExchanger;
    }

    @Override
    public void onRun() throws Throwable {
        String messageString = new Gson().toJson(socketCall);
        Log.d("SocketBindingService", "onSend " + messageString + " " + this.hashCode());
        socket.send(messageString);

        //ждем 15 секунд, если сервер не пришлет ответ за это время, генерируется TimeoutException
        BaseSocketResult result = resultExchanger.exchange(null, 15, TimeUnit.SECONDS);

        if (!TextUtils.isEmpty(result.error)) {
            throw new GroupJobException(result.error);
        } else {
            preprocessResult(result);
            super.onRun();
            postprocessResult(result);
        }
    }
}
