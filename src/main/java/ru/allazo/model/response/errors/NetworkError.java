/*
 * Resolves a Throwable into a string resource id when the object is built, and getNetworkError
 * later loads that resource through a Context.
 */
package ru.allazo.model.response.errors;

import android.content.Context;

import ru.allazo.ErrorUtils;

public class NetworkError {
    private int errorRes;

    public NetworkError() {
    }

    public NetworkError(Throwable t) {
        errorRes = ErrorUtils.getErrorMessage(t);
    }

    public static String getNetworkError(Context context, NetworkError networkError) {
        return context.getString(networkError.errorRes);
    }
}
