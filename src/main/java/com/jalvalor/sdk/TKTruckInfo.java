/*
 * Gathers the details of one truck and submits them in a single call. created() copies each field
 * except id into a parameter map. It hands that map, the class's simple name, the caller's
 * callback and a JsonCallback to AVUser.updateObject. The JsonCallback unwraps TKResponse.result
 * for the caller and maps network failures to the same fixed messages as the truck calls in
 * TKTruck. Every value here is a String, including axle count and load, which TKTruck holds as
 * int.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class TKTruckInfo implements Serializable {


  /**
   * A fixed serialVersionUID lets serialized instances still load after compatible edits to the
   * class; changing the number makes older serialized data fail with InvalidClassException.
   */
  private static final long serialVersionUID = 6482278303321354513L;

  private String id;
  private String businessName;//经营单位
  private String trailerPlateNumber;//挂车车牌号
  private String carriagePlateNumber;//营运车牌号
  /**
   * Held as text, unlike the int shaftNumber in TKTruck, so the value is sent exactly as set with
   * no numeric check.
   */
  private String shaftNumber;//车轴数
  private String truckLoad;//载重量
  private String truckType;//车辆类型
  private String truckSize;//车辆大小
  private String truckModel;//车辆规格

  private String truckLicenseNumber;//行驶证车辆品牌号
  private String truckLicensePic;//行驶证正面
  private String truckLicenseBackPic;//行驶证反面
  private String roadNumberPic;//营运证图片
  private String roadNumber;//道路运输证号
  private String driverInfoId;//司机认证信息ID


  public String getRoadNumber() {
    return roadNumber;
  }

  public void setRoadNumber(String roadNumber) {
    this.roadNumber = roadNumber;
  }

  public String getDriverInfoId() {
    return driverInfoId;
  }

  public void setDriverInfoId(String driverInfoId) {
    this.driverInfoId = driverInfoId;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }


  public String getBusinessName() {
    return businessName;
  }

  public void setBusinessName(String businessName) {
    this.businessName = businessName;
  }

  public String getTrailerPlateNumber() {
    return trailerPlateNumber;
  }

  public void setTrailerPlateNumber(String trailerPlateNumber) {
    this.trailerPlateNumber = trailerPlateNumber;
  }

  public String getCarriagePlateNumber() {
    return carriagePlateNumber;
  }

  public void setCarriagePlateNumber(String carriagePlateNumber) {
    this.carriagePlateNumber = carriagePlateNumber;
  }

  public String getShaftNumber() {
    return shaftNumber;
  }

  public void setShaftNumber(String shaftNumber) {
    this.shaftNumber = shaftNumber;
  }

  public String getTruckLoad() {
    return truckLoad;
  }

  public void setTruckLoad(String truckLoad) {
    this.truckLoad = truckLoad;
  }

  public String getTruckType() {
    return truckType;
  }

  public void setTruckType(String truckType) {
    this.truckType = truckType;
  }

  public String getTruckModel() {
    return truckModel;
  }

  public void setTruckModel(String truckModel) {
    this.truckModel = truckModel;
  }

  public String getTruckSize() {
    return truckSize;
  }

  public void setTruckSize(String truckSize) {
    this.truckSize = truckSize;
  }

  public String getTruckLicenseNumber() {
    return truckLicenseNumber;
  }

  public void setTruckLicenseNumber(String truckLicenseNumber) {
    this.truckLicenseNumber = truckLicenseNumber;
  }

  public String getTruckLicensePic() {
    return truckLicensePic;
  }

  public void setTruckLicensePic(String truckLicensePic) {
    this.truckLicensePic = truckLicensePic;
  }

  public String getTruckLicenseBackPic() {
    return truckLicenseBackPic;
  }

  public void setTruckLicenseBackPic(String truckLicenseBackPic) {
    this.truckLicenseBackPic = truckLicenseBackPic;
  }

  public String getRoadNumberPic() {
    return roadNumberPic;
  }

  public void setRoadNumberPic(String roadNumberPic) {
    this.roadNumberPic = roadNumberPic;
  }


  /**
   * The response object goes to the callback as a new instance; this object's fields, including
   * id, are left unchanged.
   */
  public void created(final TKGetCallback<TKTruckInfo> callback) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("businessName", businessName);
    params.put("trailerPlateNumber", trailerPlateNumber);
    params.put("carriagePlateNumber", carriagePlateNumber);
    params.put("shaftNumber", shaftNumber);
    params.put("truckLoad", truckLoad);
    params.put("truckType", truckType);
    params.put("truckSize", truckSize);
    params.put("truckModel", truckModel);
    params.put("truckLicenseNumber", truckLicenseNumber);
    params.put("truckLicensePic", truckLicensePic);
    params.put("truckLicenseBackPic", truckLicenseBackPic);
    params.put("roadNumberPic", roadNumberPic);
    params.put("roadNumber", roadNumber);
    // Each value is sent as it stands, so an unset field goes out as a null entry.
    params.put("driverInfoId", driverInfoId);

    // getSimpleName reads the runtime class, giving "TKTruckInfo" here. A subclass would send its
    // own simple name, and renaming this class changes the value sent.
    AVUser.updateObject(this.getClass().getSimpleName(), params, callback, new JsonCallback<TKResponse<TKTruckInfo>>() {
      @Override
      public void onSuccess(Response<TKResponse<TKTruckInfo>> response) {
        // Logs before the null check, so the body is logged even when no callback was given.
        Dlog.d("xxxx:" + response.body());
        if (callback != null) {
          callback.onSuccess(response.body().result);
        }
      }

      @Override
      public void onError(Response<TKResponse<TKTruckInfo>> response) {
        // Logs the exception message before the callback check, so it runs whether or not a
        // callback exists.
        Dlog.d("xxxx:" + response.getException().getMessage());
        if (callback != null) {
          Throwable exception = response.getException();
          // The same mapping as in TKTruck: host and connect failures give 网络连接异常, a timeout gives
          // 网络连接超时, and anything else passes its own message.
          if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            callback.onFail("网络连接异常");
          } else if (exception instanceof SocketTimeoutException) {
            callback.onFail("网络连接超时");
          } else callback.onFail(response.getException().getMessage());
        }
      }
    });
  }
}
