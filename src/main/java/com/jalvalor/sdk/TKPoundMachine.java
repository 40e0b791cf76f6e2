/*
 * Weighbridge machine record that callers fill through setters and send to the server as part of a
 * list. addPoundMachine posts the whole list through TKOkGo.postByCookie to the add-machine API
 * and reports the outcome to a TKCallback. Success carries no data, and a failure is mapped to a
 * short message chosen by the exception type.
 */
package com.jalvalor.sdk;

import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

/** A weighbridge machine the driver has scanned: type 2 is a smart weighbridge reached by url. */
public class TKPoundMachine implements Serializable {

    private String deviceId;
    private String remark;
    private String url;
    private int type;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Adds the machines to the user's list: the list itself is the body, posted with the cookie.
     */
    public static void addPoundMachine(List<TKPoundMachine> machines, final TKCallback callback) {
        TKOkGo.postByCookie(machines, ApiConstants.getAddPoundMachineApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                // The response body is ignored, so any success reaches the callback as a bare
                // onSuccess; a null callback drops the result.
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    // Host-lookup and connection failures share one connection message, and a
                    // timeout gets its own; any other exception passes its message through, which
                    // Throwable allows to be null.
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(e.getMessage());
                    }
                }
            }
        });
    }
}
