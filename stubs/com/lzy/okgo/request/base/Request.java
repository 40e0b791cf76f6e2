// Stand-in for OkGo 3.x's request.base.Request (not served): a small replacement that builds an
// OkHttp request from the url, common and own headers and params, sends it through OkGo's
// OkHttpClient and reports to the callback on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;

public abstract class Request<T, R extends Request> {
    protected final String baseUrl;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected int retryCount;

    public Request(String url) {
        baseUrl = url;
        OkGo go = OkGo.getInstance();
        params.put(go.getCommonParams());
        headers.put(go.getCommonHeaders());
        retryCount = go.getRetryCount();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders more) {
        headers.put(more);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int count) {
        if (count < 0) throw new IllegalArgumentException("retryCount must be > 0");
        retryCount = count;
        return (R) this;
    }

    /** The OkHttp request for this url, headers and params. */
    protected abstract okhttp3.Request generateRequest(Headers headers);

    /**
     * Sends the request. onStart runs first on the main thread; the body is converted by the
     * callback on the network thread; a failed connection is tried again up to retryCount times;
     * a 404 or 5xx answer fails with HttpException. onSuccess or onError, then onFinish, run on
     * the main thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> void execute(final AbsCallback<E> callback) {
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onStart((Request) this);
            final okhttp3.Request request;
            try {
                request = generateRequest(Headers.of(headers.headersMap));
            } catch (Throwable e) {
                deliver(callback, new Response<E>(null, e, null));
                return;
            }
            OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                int attempts;

                @Override
                public void onFailure(Call call, IOException e) {
                    if (attempts++ < retryCount && !call.isCanceled()) {
                        call.clone().enqueue(this);
                    } else {
                        deliver(callback, new Response<E>(null, e, null));
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    int code = raw.code();
                    if (code == 404 || code >= 500) {
                        raw.close();
                        deliver(callback, new Response<E>(null,
                                new HttpException("network error! http response code is " + code), raw));
                        return;
                    }
                    try {
                        deliver(callback, new Response<E>(callback.convertResponse(raw), null, raw));
                    } catch (Throwable e) {
                        deliver(callback, new Response<E>(null, e, raw));
                    } finally {
                        raw.close();
                    }
                }
            });
        });
    }

    private static <E> void deliver(final AbsCallback<E> callback, final Response<E> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.isSuccessful()) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }

    /** Adds the text params to the url's query, keeping those already in it. */
    protected String urlWithQuery() {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl);
        okhttp3.HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, Object> e : params.paramsMap.entrySet()) {
            if (e.getValue() instanceof String) builder.addQueryParameter(e.getKey(), (String) e.getValue());
        }
        return builder.build().toString();
    }
}
