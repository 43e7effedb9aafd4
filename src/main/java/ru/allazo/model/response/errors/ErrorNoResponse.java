/*
 * Holds a NetworkError and an HttpError side by side. Each one-argument constructor fills one of
 * them and leaves the other null, while the no-argument constructor and the setters let either be
 * set later.
 */
package ru.allazo.model.response.errors;

public class ErrorNoResponse extends BaseError {
    /**
     * Stays null unless it is set through the NetworkError constructor or setNetworkError.
     */
    private NetworkError networkError;
    private HttpError httpError;

    public ErrorNoResponse() {
    }

    public NetworkError getNetworkError() {
        return networkError;
    }

    public HttpError getHttpError() {
        return httpError;
    }

    public void setNetworkError(NetworkError networkError) {
        this.networkError = networkError;
    }

    public void setHttpError(HttpError httpError) {
        this.httpError = httpError;
    }

    public ErrorNoResponse(NetworkError networkError) {
        this.networkError = networkError;
    }

    public ErrorNoResponse(HttpError httpError) {
        this.httpError = httpError;
    }
}
