// Stand-in for OkGo 3.x's request.PostRequest (not served): a small replacement; a POST whose body
// is the JSON given by upJson, else the params as multipart (when a file is among them) or as a form.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        return upJson(jsonObject.toString());
    }

    @Override
    protected okhttp3.Request generateRequest(Headers headers) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (params.hasFiles()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.paramsMap.entrySet()) {
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
                    multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(
                            MediaType.parse(type == null ? "application/octet-stream" : type), file));
                } else {
                    multipart.addFormDataPart(e.getKey(), (String) e.getValue());
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.paramsMap.entrySet()) {
                form.add(e.getKey(), (String) e.getValue());
            }
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(baseUrl).headers(headers).post(body).build();
    }
}
