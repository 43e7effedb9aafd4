/*
 * Classifies an HTTP failure into one of six TYPE_ constants and turns that type into a localized
 * message. The Response constructor reads the network response code and maps it through
 * setTypeByHttpCode, and the static getHttpError then switches on the type to pick a string
 * resource. httpCode and type are set independently, so each constructor fills only one of them.
 */
package ru.allazo.model.response.errors;

import android.content.Context;

import de.adorsys.android.securestoragelibrary.R;

import okhttp3.Response;

public class HttpError {
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_UNAUTHORIZED = 2;
    public static final int TYPE_NO_ACCESS = 3;
    public static final int TYPE_UPDATE_REQUIRED = 4;
    public static final int TYPE_NOT_FOUND = 5;
    public static final int TYPE_BLOCKED = 6;

    private int httpCode;
    private int type;

    public HttpError() {
    }

    /**
     * Stores the code without deriving a type, so type stays 0 and getHttpError returns the
     * unknown-error text.
     */
    public HttpError(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * Only the type is derived here, and httpCode stays 0. A null response, or one with no network
     * response, leaves the type at 0 as well.
     */
    public HttpError(Response response) {
        if (response != null && response.networkResponse() != null) {
            setTypeByHttpCode(response.networkResponse().code());
        }
    }

    private void setTypeByHttpCode(int httpCode) {
        switch (httpCode) {
            case 401:
                setType(TYPE_UNAUTHORIZED);
                break;
            case 403:
                setType(TYPE_NO_ACCESS);
                break;
            case 404:
                setType(TYPE_NOT_FOUND);
                break;
            case 412:
                setType(TYPE_UPDATE_REQUIRED);
                break;
            case 423:
                setType(TYPE_BLOCKED);
                break;
            // Any other code, such as 500, counts as TYPE_DEFAULT.
            default:
                setType(TYPE_DEFAULT);
                break;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public static String getHttpError(Context context, HttpError httpError) {
        switch (httpError.getType()) {
            case TYPE_UNAUTHORIZED:
                return context.getString(R.string.error_unauthorized);
            case TYPE_NO_ACCESS:
                return context.getString(R.string.error_no_access);
            case TYPE_UPDATE_REQUIRED:
                // The app name is passed as a format argument into the update-required text.
                return context.getString(R.string.error_update_required, context.getString(R.string.app_name));
            case TYPE_DEFAULT:
                return context.getString(R.string.error_server);
            case TYPE_NOT_FOUND:
                return context.getString(R.string.error_not_found);
            case TYPE_BLOCKED:
                return context.getString(R.string.error_blocked);
            // Reached when the type is 0 or any value outside the six constants.
            default:
                return context.getString(R.string.error_unknown);
        }
    }
}
