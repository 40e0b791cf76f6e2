// Stand-in for OkGo 3.x's interceptor.HttpLoggingInterceptor (not served): a small replacement, an
// OkHttp interceptor that logs each request and response through java.util.logging at the colour
// level, in as much detail as the print level asks.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) log.append('\n').append(request.headers());
        RequestBody body = request.body();
        if (level == Level.BODY && body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            log.append('\n').append(buffer.readString(UTF8));
        }
        logger.log(colorLevel, log.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(colorLevel, "<-- HTTP FAILED: " + e);
            throw e;
        }
        log = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (headers) log.append('\n').append(response.headers());
        if (level == Level.BODY && response.body() != null && isText(response.body().contentType())) {
            // The response body is logged through peekBody, so at most its first 1 MB is shown and
            // the original body is left for the caller, whereas OkGo's interceptor reads the whole
            // text body, logs all of it and hands on a rebuilt response.
            log.append('\n').append(response.peekBody(1024 * 1024).string());
        }
        logger.log(colorLevel, log.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
