/*
 * Pairs a truck id with an energy type and sends a list of such pairs in one cookie-authenticated
 * POST to the endpoint from ApiConstants.getModifyDriverTruckEnergyTypeApi. The whole list goes
 * under the single key modifyData, and its encoding is left to TKOkGo.postByCookie. Success
 * carries no data. Failures map to fixed messages, with one extra case for HttpException.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TKTruckModifyData {

  private String truckId;

  private String energyType;

  /**
   * Both fields stay null until their setters are called.
   */
  public TKTruckModifyData() {
  }

  public String getTruckId() {
    return truckId;
  }

  public void setTruckId(String truckId) {
    this.truckId = truckId;
  }

  public String getEnergyType() {
    return energyType;
  }

  public void setEnergyType(String energyType) {
    this.energyType = energyType;
  }

  public static void modifyDriverTruckEnergyType(List<TKTruckModifyData> modifyDataList, final TKCallback callback) {
    Map<String, Object> params = new HashMap<>();
    // Nothing checks the list, so an empty or null list is still posted under modifyData.
    params.put("modifyData", modifyDataList);
    TKOkGo.postByCookie(params, ApiConstants.getModifyDriverTruckEnergyTypeApi()).execute(new JsonCallback<TKResponse<String>>() {
      @Override
      public void onSuccess(Response<TKResponse<String>> response) {
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onError(Response<TKResponse<String>> response) {
        if (callback != null) {
          Throwable exception = response.getException();
          if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            callback.onFail("网络连接异常");
          } else if (exception instanceof SocketTimeoutException) {
            callback.onFail("网络连接超时");
          } else if (exception instanceof HttpException) {
            callback.onFail("网络连接失败");
          } else callback.onFail(response.getException().getMessage());
        }
      }
    });
  }
}
