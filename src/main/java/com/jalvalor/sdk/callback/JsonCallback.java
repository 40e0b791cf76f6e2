/*
 * OkGo callback that logs each request's base URL when it starts, then turns the raw OkHttp
 * response into T by handing it to a JsonConvert built from the same type information.
 */
package com.jalvalor.sdk.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.jalvalor.sdk.Dlog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;
    private Class<T> clazz;

    public JsonCallback() {
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        Dlog.e( "Http onStart: "+ request.getBaseUrl());
    }

    /**
     * 解析网络返回的 response 对象,生成onSuccess回调中需要的数据对象
     */
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {

        //以下代码是通过泛型解析实际参数,泛型必须传
        if (type == null) {
            if (clazz == null) {
                // With neither a Type nor a Class given, T is read from the subclass's generic
                // superclass; for example, new JsonCallback<TKResponse<X>>(){} yields
                // TKResponse<X>. The result is stored in the field, so later responses skip this
                // step.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                return new JsonConvert<T>(clazz).convertResponse(response);
            }
        }
        return new JsonConvert<T>(type).convertResponse(response);
    }
}
