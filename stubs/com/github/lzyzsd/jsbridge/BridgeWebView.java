// Small replacement for JsBridge (com.github.lzyzsd.jsbridge) over the platform WebView. The page
// gets window.WebViewJavascriptBridge (callHandler(name, data, callback), send(data, callback)) and
// the 'WebViewJavascriptBridgeReady' event; its calls reach the registered BridgeHandler (send goes to
// the default handler) through a JavaScript interface, and onCallBack answers the page's callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String PAGE_SIDE = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},n=0;function call(name,data,cb){var id='';if(cb){id='cb'+(++n);cbs[id]=cb;}"
            + "BridgeNative.call(name||'',data==null?'':(typeof data==='string'?data:JSON.stringify(data)),id);}"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){call(name,data,cb);},"
            + "send:function(data,cb){call('',data,cb);},init:function(){},registerHandler:function(){},"
            + "_reply:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Native(), "BridgeNative");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    void injectBridge() {
        loadUrl(PAGE_SIDE);
    }

    /** Runs a page's call on the main thread with the handler registered under its name. */
    void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : handlers.get(handlerName);
        if (handler == null) return;
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (TextUtils.isEmpty(callbackId)) return;
                final String js = "javascript:WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId) + ","
                        + JSONObject.quote(response == null ? "" : response) + ");";
                main.post(() -> loadUrl(js));
            }
        });
    }

    /** The page-side calls arrive here, on the WebView's JavaScript thread. */
    public class Native {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }
    }
}
