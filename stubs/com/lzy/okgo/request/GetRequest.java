// Stand-in for OkGo 3.x's request.GetRequest (not served): a small replacement; a GET whose params
// go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.Headers;

public class GetRequest<T> extends Request<T, GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    // Raw return types, as R is raw: a chain of params calls on a request that OkGo.get made
    // without a target type stays assignable to the caller's typed request.
    @Override
    public GetRequest params(String key, String value) {
        return super.params(key, value);
    }

    @Override
    public GetRequest params(String key, int value) {
        return super.params(key, value);
    }

    @Override
    protected okhttp3.Request generateRequest(Headers headers) {
        return new okhttp3.Request.Builder().url(urlWithQuery()).headers(headers).get().build();
    }
}
