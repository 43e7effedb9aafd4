/*
 * Records the outcome of each request as Answers custom events and passes the request down the
 * OkHttp chain unchanged. A call that returns logs one timing event with the shortened URL, the
 * round-trip time and a success flag. A non-2xx response also logs a server-error event built from
 * the "message" field of its JSON body. When proceeding throws, an exception event and a failed
 * timing event are logged and the exception is rethrown; UnknownHostException is rethrown without
 * logging anything. URL and message values all pass through truncateUrl.
 */
package ru.allazo.network.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class CrashlyticsEventInterceptor implements Interceptor {
    private final String exceptionEventName = "Exception Error";
    private final String urlKey = "url";
    private final String exceptionNameKey = "exception name";
    private final String serverErrorEventName = "Server Error";
    private final String codeKey = "code";
    private final String serverUrlKey = "url";
    private final String messageKey = "message";
    private final String requestTimeEventName = "Time Request";
    private final String exceptionUrlKey = "url";
    private final String timeInMillsKey = "time in mills";
    private final String isSuccessKey = "is success";
    private final String emptyValue = "empty";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // Created before proceeding so that the normal path and the exception path both log this
        // same event, with the URL attribute already set.
        CustomEvent customEvent = new CustomEvent(requestTimeEventName)
                .putCustomAttribute(urlKey, truncateUrl(url));

        Response response;
        try {
            response = chain.proceed(request);
            if (response != null) {
                // Round-trip time comes from OkHttp's send and receive timestamps: a request sent
                // at 1000 and received at 1250 gives "250".
                customEvent.putCustomAttribute(timeInMillsKey, String.valueOf(response.receivedResponseAtMillis() - response.sentRequestAtMillis()));
                if (response.isSuccessful()) {
                    customEvent.putCustomAttribute(isSuccessKey, String.valueOf(true));
                } else {
                    customEvent.putCustomAttribute(isSuccessKey, String.valueOf(false));
                    // The error body is read and its event logged before the timing event below is
                    // logged.
                    logServerError(response, url);
                }
            } else {
                customEvent.putCustomAttribute(isSuccessKey, String.valueOf(false));
            }
            Answers.getInstance().logCustom(customEvent);
        } catch (Exception e) {
            if (e instanceof UnknownHostException) {
                // Rethrown before any event is built, so a failed host lookup produces neither an
                // exception event nor a timing event.
                throw e;
            }

            Answers.getInstance().logCustom(new CustomEvent(exceptionEventName).putCustomAttribute(exceptionUrlKey, truncateUrl(url))
                    .putCustomAttribute(exceptionNameKey, e.getClass().getSimpleName()));
            // A call that threw has no response timestamps, so its time is recorded as 0.
            customEvent.putCustomAttribute(timeInMillsKey, String.valueOf(0));
            customEvent.putCustomAttribute(isSuccessKey, String.valueOf(false));
            Answers.getInstance().logCustom(customEvent);

            throw e;
        }

        return response;
    }

    private void logServerError(@NonNull Response response, @NonNull String url) throws IOException {
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Buffers the whole body. The clone read below leaves this buffer intact, so the caller
        // can still consume the response body.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        MediaType contentType = responseBody.contentType();
        Charset charset = Charset.forName("UTF-8");
        if (contentType != null) {
            // Uses the charset declared in the content type, and falls back to UTF-8 when the type
            // declares none.
            charset = contentType.charset(Charset.forName("UTF-8"));
        }

        String strResult = buffer.clone().readString(charset);
        CustomEvent customEvent = new CustomEvent(serverErrorEventName).putCustomAttribute(codeKey, String.valueOf(response.code()))
                .putCustomAttribute(serverUrlKey, truncateUrl(url));
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String message = jsonObject.getString("message");
            customEvent.putCustomAttribute(messageKey, truncateUrl(message));
        } catch (Exception e) {
            // Reached when the body is not a JSON object or has no "message" field; the event is
            // still logged, with this fixed text as its message.
            customEvent.putCustomAttribute(messageKey, "JSON don't have field " + messageKey + " or have a bad format!");
        }
        Answers.getInstance().logCustom(customEvent);
    }

    private String truncateUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Values of 100 characters or more are cut to their first 99. A 150-character URL
            // keeps 99 and a 99-character one stays whole; null or empty input yields "empty".
            return url.length() >= 100 ? url.substring(0, 99) : url;
        }

        return emptyValue;
    }
}
