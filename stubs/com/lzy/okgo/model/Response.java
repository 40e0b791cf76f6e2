// Stand-in for OkGo 3.x's model.Response (not served): a small replacement, the converted body or
// the failure of one request, with the raw OkHttp response when there was one.
package com.lzy.okgo.model;

import okhttp3.Headers;

public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Headers headers() {
        return rawResponse == null ? null : rawResponse.headers();
    }
}
