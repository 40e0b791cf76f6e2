/*
 * Holds one truck record as the server returns it, plus static calls that list a user's trucks,
 * delete one, set one as default, and attach or detach a representative user. Instances are plain
 * field holders filled from the JSON response. The static methods build a request through TKOkGo
 * with the session cookie and report only through a TKGetCallback or TKCallback, so results never
 * come back as return values. Every error path maps UnknownHostException or ConnectException to
 * 网络连接异常 and SocketTimeoutException to 网络连接超时, and passes any other exception's message through.
 * With a null callback the request still runs and its outcome is dropped.
 */
package com.jalvalor.sdk;

import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so the nested TKRepresentativeUserInfo must also
 * be serializable for an instance to serialize without an exception.
 */
public class TKTruck implements Serializable {

  /**
   * Kept as text but exposed only as an int through getPoundInfoError; there is no setter, so its
   * value comes only from the deserialized response.
   */
  private String poundInfoError;

  private String createdAt;

  private String id;

  private String carriagePlateNumber;//  车牌号

  private String establishmentName;//  单位

  private boolean isDelete;// 是否已删除

  private boolean isVerified;// 是否已认证成功

  private String operatingNumber;// 字符串 经营号

  private String roadNumber;

  private int shaftNumber;// 轴数

  private String shaftNumberType;// 轴数类型 F 前轴 M 中轴 R 后轴

  private String submitApproveTime;

  private String trailerPlateNumber;

  private int truckLength;// 车长

  private String truckLicenseNumber;

  private int truckLoad;// 车的载重复量

  private String truckSize;// 车辆大小型 大型 中型 小型

  private String truckType;// 车辆类型 平板车

  private String updatedAt;

  private String userId;

  private String verifyStatus;// 认证状态

  private String plateColor;// 司机认证班车 车牌颜色对应的代码

  private String energyType;// 第1位： 燃料类别 汽油：1 点动：2 柴油：3 天然气：6 液化石油气：7 甲醇：8 乙醇汽油：9 其他：L 电：Z 氢：Q 混合油：H 第2位： 供油方式 化油器：1 单点燃油喷射：2 多点燃油：3 高压共轨：4 泵喷嘴：5 汽油和液化石油气两用燃料：Y 其他：9 第3位： 进气方式 自然进气：1 涡轮增压：2 机械增压：3 废气涡轮增压：4 第4位： 环保等级 国1：1 国2：2 国3：3 国4：4 国5：5 国6：6 其他；9

  private TKRepresentativeUserInfo representativeUserInfo;

  private String plateColorChn;

  private String energyTypeChn;

  /**
   * Has a getter but no setter, so its value can only come from deserialization.
   */
  private String verifyFailReason;

  private String truckLicensePic;

  private String roadMsgPic;

  private String truckBackPic;

  public int getPoundInfoError() {
    // Null or empty text gives 0, so "" and null both read as 0, and "12" gives 12. Any other text
    // must be a plain base-10 int, because Integer.parseInt throws NumberFormatException for input
    // such as " 12" or "1.5".
    return TextUtils.isEmpty(poundInfoError) ? 0 : Integer.parseInt(poundInfoError);
  }

  public String getPlateColorChn() {
    return plateColorChn;
  }

  public void setPlateColorChn(String plateColorChn) {
    this.plateColorChn = plateColorChn;
  }

  public String getEnergyTypeChn() {
    return energyTypeChn;
  }

  public void setEnergyTypeChn(String energyTypeChn) {
    this.energyTypeChn = energyTypeChn;
  }

  public String getPlateColor() {
    return plateColor;
  }

  public void setPlateColor(String plateColor) {
    this.plateColor = plateColor;
  }

  public String getEnergyType() {
    return energyType;
  }

  public void setEnergyType(String energyType) {
    this.energyType = energyType;
  }

  public TKRepresentativeUserInfo getRepresentativeUserInfo() {
    return representativeUserInfo;
  }

  public void setRepresentativeUserInfo(TKRepresentativeUserInfo representativeUserInfo) {
    this.representativeUserInfo = representativeUserInfo;
  }

  public String getVerifyFailReason() {
    return verifyFailReason;
  }

  public String getTruckLicensePic() {
    return truckLicensePic;
  }

  public void setTruckLicensePic(String truckLicensePic) {
    this.truckLicensePic = truckLicensePic;
  }

  public String getRoadMsgPic() {
    return roadMsgPic;
  }

  public void setRoadMsgPic(String roadMsgPic) {
    this.roadMsgPic = roadMsgPic;
  }

  public String getCarriagePlateNumber() {
    return carriagePlateNumber;
  }

  public void setCarriagePlateNumber(String carriagePlateNumber) {
    this.carriagePlateNumber = carriagePlateNumber;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public String getEstablishmentName() {
    return establishmentName;
  }

  public void setEstablishmentName(String establishmentName) {
    this.establishmentName = establishmentName;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * The getter keeps the field's is prefix, so the accessor names are isIsDelete and setIsDelete
   * rather than isDelete.
   */
  public boolean isIsDelete() {
    return isDelete;
  }

  public void setIsDelete(boolean isDelete) {
    this.isDelete = isDelete;
  }

  public boolean isIsVerified() {
    return isVerified;
  }

  public void setIsVerified(boolean isVerified) {
    this.isVerified = isVerified;
  }

  public String getOperatingNumber() {
    return operatingNumber;
  }

  public void setOperatingNumber(String operatingNumber) {
    this.operatingNumber = operatingNumber;
  }

  public String getRoadNumber() {
    return roadNumber;
  }

  public void setRoadNumber(String roadNumber) {
    this.roadNumber = roadNumber;
  }

  public int getShaftNumber() {
    return shaftNumber;
  }

  public void setShaftNumber(int shaftNumber) {
    this.shaftNumber = shaftNumber;
  }

  public String getShaftNumberType() {
    return shaftNumberType;
  }

  public void setShaftNumberType(String shaftNumberType) {
    this.shaftNumberType = shaftNumberType;
  }

  public String getSubmitApproveTime() {
    return submitApproveTime;
  }

  public void setSubmitApproveTime(String submitApproveTime) {
    this.submitApproveTime = submitApproveTime;
  }

  public String getTrailerPlateNumber() {
    return trailerPlateNumber;
  }

  public void setTrailerPlateNumber(String trailerPlateNumber) {
    this.trailerPlateNumber = trailerPlateNumber;
  }

  public int getTruckLength() {
    return truckLength;
  }

  public void setTruckLength(int truckLength) {
    this.truckLength = truckLength;
  }

  public String getTruckLicenseNumber() {
    return truckLicenseNumber;
  }

  public void setTruckLicenseNumber(String truckLicenseNumber) {
    this.truckLicenseNumber = truckLicenseNumber;
  }

  public int getTruckLoad() {
    return truckLoad;
  }

  public void setTruckLoad(int truckLoad) {
    this.truckLoad = truckLoad;
  }

  public String getTruckSize() {
    return truckSize;
  }

  public void setTruckSize(String truckSize) {
    this.truckSize = truckSize;
  }

  public String getTruckType() {
    return truckType;
  }

  public void setTruckType(String truckType) {
    this.truckType = truckType;
  }

  public String getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(String updatedAt) {
    this.updatedAt = updatedAt;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getVerifyStatus() {
    return verifyStatus;
  }

  public void setVerifyStatus(String verifyStatus) {
    this.verifyStatus = verifyStatus;
  }

  /**
   * 查询车辆列表
   *
   * @param callback
   */
  public static void getListDriverTruck(final TKGetCallback<List<TKTruck>> callback) {
    // Delegates with verify set to false, so the request carries verify=0.
    getListDriverTruck(false, callback);
  }

  public String getTruckBackPic() {
    return truckBackPic;
  }

  public void setTruckBackPic(String truckBackPic) {
    this.truckBackPic = truckBackPic;
  }

  /**
   * 查询车辆列表
   *
   * @param verify
   * @param callback
   */
  public static void getListDriverTruck(boolean verify, final TKGetCallback<List<TKTruck>> callback) {
    // GET request sent with the cookie; the server's TKResponse wrapper carries the truck list in
    // its result field.
    GetRequest<TKResponse<List<TKTruck>>> request = TKOkGo.getByCookie(ApiConstants.getListDriverTruckApi());
    // The flag is sent as a number, not a boolean: true becomes 1 and false becomes 0.
    request.params("verify", verify ? 1 : 0);
    request.execute(new JsonCallback<TKResponse<List<TKTruck>>>() {
      @Override
      public void onSuccess(Response<TKResponse<List<TKTruck>>> response) {
        if (callback != null) {
          // Unwraps the TKResponse so the caller gets only result, the List<TKTruck>, and never
          // the wrapper.
          callback.onSuccess(response.body().result);
        }
      }

      @Override
      public void onError(Response<TKResponse<List<TKTruck>>> response) {
        if (callback != null) {
          Throwable exception = response.getException();
          // Both unreachable-host and refused-connection failures share the single message 网络连接异常,
          // so the caller cannot tell them apart.
          if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            callback.onFail("网络连接异常");
          } else if (exception instanceof SocketTimeoutException) {
            callback.onFail("网络连接超时");
          } else callback.onFail(response.getException().getMessage());
        }
      }
    });
  }

  /**
   * 删除车辆
   *
   * @param truckId
   * @param callback
   */
  public static void deleteUserTruck(String truckId, final TKCallback callback) {
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put("truckId", truckId);
    // POST with truckId as the only field; the response is typed TKResponse<TKTruck>, but its body
    // is ignored and only success is signalled.
    TKOkGo.postByCookie(hashMap, ApiConstants.getDeleteUserTruckApi()).execute(new JsonCallback<TKResponse<TKTruck>>() {
      @Override
      public void onSuccess(Response<TKResponse<TKTruck>> response) {
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onError(Response<TKResponse<TKTruck>> response) {
        if (callback != null) {
          Throwable exception = response.getException();
          if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            callback.onFail("网络连接异常");
          } else if (exception instanceof SocketTimeoutException) {
            callback.onFail("网络连接超时");
          } else callback.onFail(response.getException().getMessage());
        }
      }
    });
  }

  /**
   * 设置默认车辆
   *
   * @param truckId
   * @param callback
   */
  public static void defaultUserTruck(String truckId, final TKCallback callback) {
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put("truckId", truckId);
    // Same request shape as deleteUserTruck; only the endpoint from ApiConstants differs.
    TKOkGo.postByCookie(hashMap, ApiConstants.getDefaultUserTruckApi()).execute(new JsonCallback<TKResponse<TKTruck>>() {
      @Override
      public void onSuccess(Response<TKResponse<TKTruck>> response) {
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onError(Response<TKResponse<TKTruck>> response) {
        if (callback != null) {
          Throwable exception = response.getException();
          if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            callback.onFail("网络连接异常");
          } else if (exception instanceof SocketTimeoutException) {
            callback.onFail("网络连接超时");
          } else callback.onFail(response.getException().getMessage());
        }
      }
    });
  }

  /**
   * 设置授权司机
   *
   * @param truckId
   * @param mobilePhoneNumber
   * @param sms
   * @param callback
   */
  public static void setRepresentativeUser(String truckId, String mobilePhoneNumber, String sms, final TKCallback callback) {
    // HashMap accepts null values, so a null truckId, mobilePhoneNumber or sms reaches
    // postByCookie as a null entry instead of failing here.
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put("truckId", truckId);
    hashMap.put("mobilePhoneNumber", mobilePhoneNumber);
    hashMap.put("sms", sms);
    // The response body, typed TKResponse<String>, is discarded; a successful response only
    // triggers callback.onSuccess().
    TKOkGo.postByCookie(hashMap, ApiConstants.getSetRepresentativeUserApi()).execute(new JsonCallback<TKResponse<String>>() {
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
          } else callback.onFail(response.getException().getMessage());
        }
      }
    });
  }

  /**
   * 删除授权司机
   *
   * @param sms
   * @param truckId
   * @param callback
   */
  public static void deleteRepresentativeUser(String sms, String truckId, final TKCallback callback) {
    // The parameters take sms first and truckId second, the reverse of setRepresentativeUser, so
    // callers must pass the arguments in this order; the map keys decide what the server sees.
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put("truckId", truckId);
    hashMap.put("sms", sms);
    TKOkGo.postByCookie(hashMap, ApiConstants.getDeleteRepresentativeUserApi()).execute(new JsonCallback<TKResponse<String>>() {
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
          } else callback.onFail(response.getException().getMessage());
        }
      }
    });

  }
}
