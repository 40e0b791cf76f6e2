/*
 * Configures OkGo's global HTTP client and builds the POST and GET requests that the SDK's API
 * calls execute. initOkGo registers a logging interceptor, 20-second timeouts, no caching, no
 * retries and a common User-Agent header on OkGo's singleton, so requests created afterwards by
 * post and get use those settings. post serializes a body to JSON through Convert, and both
 * helpers can add AVUser's cookie headers. Neither helper executes the request; callers such as
 * TKPound do that with a callback. Two private inner classes check server certificates and
 * hostnames against the platform defaults.
 */
package com.jalvalor.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.jalvalor.sdk.callback.Convert;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class TKOkGo {
    /**
     * Prefix for the Dlog line in post that records each JSON body sent.
     */
    private static final String TAG = "TKOkGo: ";

    /**
     * 设置默认请求头、请求参数、缓存模式、缓存时间、超时时间、重试次数
     *
     * @param application
     * @param UserAgent   User-Agent 请求头
     */
    public static void initOkGo(Application application, String UserAgent) {
        HttpHeaders headers = new HttpHeaders();
        HttpParams params = new HttpParams();
        OkHttpClient.Builder Builder = new OkHttpClient.Builder();
        // Registered below as a common header, so every OkGo request, whether from post or get,
        // carries this User-Agent; params stays empty and adds nothing.
        headers.put("User-Agent", UserAgent);
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");        //log打印级别，决定了log显示的详细程度
        // BODY level (debuggable builds only) logs full request and response bodies, including the JSON that post sends.
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Non-debuggable builds use BASIC, which leaves request and response bodies out of the
        // log.
        loggingInterceptor.setPrintLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);            //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        Builder.addInterceptor(loggingInterceptor);
        // Each timeout is 20000 ms, i.e. 20 s, and the three apply separately to connecting,
        // reading and writing.
        Builder.readTimeout(20000, TimeUnit.MILLISECONDS);// 读取超时时间
        Builder.writeTimeout(20000, TimeUnit.MILLISECONDS);// 写入超时时间
        Builder.connectTimeout(20000, TimeUnit.MILLISECONDS);// 请求超时时间

        //最后用init方法将application和OkGo以及okhttp关联起来
        OkGo.getInstance().init(application)              //初始化
                .setOkHttpClient(Builder.build())               //设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式,不使用缓存
                .setCacheTime(-1)                            //全局统一缓存时间
                .setRetryCount(0)                               //全局统一超时重连次数,不重连
                .addCommonHeaders(headers)                      //全局公共头
                .addCommonParams(params);                   //全局公共参数
    }

    /**
     * A server chain passes only if every certificate is within its validity period and the chain
     * then passes the platform's default X509 trust manager; as a non-static inner class it needs
     * a TKOkGo instance to be created.
     */
    private class SafeTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws java.security.cert.CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws java.security.cert.CertificateException {
            // Validity is checked before the system check, and any exception from either step,
            // checked or runtime, is rethrown wrapped in a CertificateException.
            try {
                for (X509Certificate cert : chain) {
                    cert.checkValidity();
                }
                // 证书链还需通过系统信任库校验
                systemTrustManager().checkServerTrusted(chain, authType);
            } catch (Exception e) {
                throw new java.security.cert.CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        /**
         * Builds a new factory on each call and returns the first X509TrustManager it offers,
         * throwing CertificateException if the factory fails or offers none.
         */
        private X509TrustManager systemTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default CA certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No system X509TrustManager");
        }

    }

    /**
     * Accepts exactly the hostnames that the platform's default HttpsURLConnection verifier
     * accepts.
     */
    private class SafeHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    }

    /**
     * @param item 请求所需的post参数，将会转化为json,
     * @param URL  请求的接口URL
     */
    public static <T> PostRequest<T> post(Object item, String URL) {
        return post(false, item, URL);
    }

    /**
     * @param item 请求所需的post参数，将会转化为json;
     * @param URL  请求的接口URL;
     *             此请求带用户cookie信息
     */
    public static <T> PostRequest<T> postByCookie(Object item, String URL) {
        return post(true, item, URL);
    }

    /**
     * @param isByCookies 为false时不带cookie请求，为true时才带cookie
     * @param item        请求所需的post参数，将会转化为json;
     * @param URL         请求的接口URL;
     */
    private static <T> PostRequest<T> post(boolean isByCookies, Object item, String URL) {
        PostRequest<T> request = OkGo.<T>post(URL);
        // With a null item the POST goes out with no body; otherwise the body is item converted to
        // JSON by Convert.
        if (item != null) {
            String json = Convert.toJson(item);
            Dlog.e(TAG + json);
            request.upJson(json);   //上传json
        }
        if (isByCookies) {
            // Cookie headers are read from AVUser when the request is built, not when it is
            // executed.
            request.headers(AVUser.getCookieHeaders());
        }
        return request;
    }

    /**
     * @param URL 请求 URL
     */
    public static <T> GetRequest<T> get(String URL) {
        return get(false, URL);
    }

    public static <T> GetRequest<T> getByCookie(String URL) {
        return get(true, URL);
    }

    /**
     * @param isByCookies 为false时不带cookie请求，为true时才带cookie
     * @param URL         请求URL
     */
    private static <T> GetRequest<T> get(boolean isByCookies, String URL) {
        // GET requests carry no body, so any parameters must be in URL or be added to the returned
        // request.
        GetRequest<T> request = OkGo.<T>get(URL);
        if (isByCookies) {
            request.headers(AVUser.getCookieHeaders());
        }
        return request;
    }
}
