/*
 * Models a user account as a serializable bean of profile, vehicle, certificate and balance
 * fields, and bundles the HTTP requests that act on users, sent through TKOkGo (and OkGo once),
 * with results delivered to TK callbacks. The login methods post credentials and hand a successful
 * body to getRealUserFromResponseBody. That method parses the result object, attaches the session
 * field from Set-Cookie, registers the user with AVUser when it is the current one, and caches it
 * by id. Most other methods build a parameter map, send it, pass the decoded result on success,
 * and map connection and timeout exceptions to fixed messages. Shared state lives in AVUser: the
 * current user, read by the checkUserLogin guards and for the ids in update and refresh URLs, and
 * the user cache read by getTKUserInfoById.
 */
package com.jalvalor.sdk;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKCountCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;
import com.jalvalor.sdk.callback.TKResultCallback;
import com.jalvalor.sdk.pound.PoundWeight;
import com.jalvalor.sdk.pound.PrintPoundTable;
import com.jalvalor.sdk.pound.ScanPoundInfo;

import java.io.File;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Being an AVUser lets instances be passed to AVUser.setTKUser and putCacheTKUser. As a
 * Serializable, all of its fields go into the serialized form, password and cookie among them,
 * since none is marked transient.
 */
public class TKUser extends AVUser implements Serializable {

    /**
     * Pinned so that serialized instances stay readable after compatible changes to the class;
     * changing it makes Java deserialization of forms written earlier fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1763429233195915164L;

    public static final String TAG = "TKUser";

    // 需要登录微信授权
    public static final String NoWeChatLogin = "NoWeChatLogin";

    /**
     * Leaves every field at its Java default: getRole then reports DEFAULT, getPattern NORMAL,
     * getLabelType DEFAULT and getLocation the point (0.0, 0.0).
     */
    public TKUser() {
        super();
    }

    /**
     * Returned as stored by getVerifyStatus, with no default substituted, so a user parsed without
     * the field yields null here, unlike role and pattern.
     */
    public enum TKVerifyStatus {
        NO_VERIFY, VERIFYING, VERIFY_SUCCESS, VERIFY_FAILED
    }

    /**
     * getPattern turns a missing value into NORMAL, so callers can switch on the result without a
     * null check.
     */
    public enum TKUserPattern {
        NORMAL, CYG
    }

    /**
     * getRole maps a null role to DEFAULT, which is distinct from the ANONYMOUS placeholder made
     * by getRealUser. getRealUserFromResponseBody treats TRUCKER and TRUCK_OWNER as the roles
     * whose session and cache entry are stored, and the password logins send TRUCKER.name(), so
     * renaming a constant changes the value sent to the server.
     */
    public enum TKRole {
        ANONYMOUS,//匿名用户
        NORMUSER,//普通用户
        TRUCKER,//司机
        GOODSOWNER,//货主
        MERCHANT,//商家
        TRUCK_OWNER,// 车主
        FLEET_CAPTAIN,// 车队长
        DEFAULT
    }

    // 车队长地址
    private TKFleetCaptainAddressInfo fleet_captain_address_info;
    // 详情地址
    private String detailAddress;
    /**
     * Object id of the user, read and written through getObjectId and setObjectId;
     * getRealUserFromResponseBody passes it to AVUser.isCurrentUser to decide whether a fetched
     * user replaces the logged-in session.
     */
    private String id;
    /**
     * SerializedName maps the JSON keys updatedAt and createdAt onto these differently spelled
     * fields; for JSON read by Gson, removing the annotations would leave both dates null.
     */
    @SerializedName("updatedAt")
    private Date updateAt;
    @SerializedName("createdAt")
    private Date createAt;
    private String username;
    /**
     * Kept as plain text, copied by the copy constructor, and not cleared by any method in this
     * class after login.
     */
    private String password;
    private String mobilePhoneNumber;
    /**
     * Backing field of isVerified and setVerified; Gson matches it by the field name isVerified,
     * not verified.
     */
    private boolean isVerified;
    private TKRole role;
    private String headIcon;
    private String invitation;
    private String name;
    private String weChatOpenId;
    /**
     * Read only through getStar and copied by the copy constructor; there is no setter.
     */
    private float stars;
    private TKVerifyStatus verifyStatus;
    /**
     * Read by both getVerifyFailError and getVerifyFailReason, which return the same value.
     */
    private String verifyFailReason;
    /**
     * Balances are held as Number so whatever numeric type the parser produces is stored as it is;
     * callers choose the conversion, such as intValue or doubleValue, and each may be null when
     * the body lacks it.
     */
    private Number wallet;
    private Number phoneBalance;
    private Number oilBalance;
    private Number gasBalance;
    private Number walletUsed;
    /**
     * Label counts keyed by label. The copy constructor assigns the same map reference, so a
     * change made through one user's map shows in the copy as well.
     */
    private Map<String, Integer> labels;
    private String signature;
    // 是否绑定支付密码
    private Boolean hasPayPass;

    /**
     * No setter exists and the copy constructor skips it, so its value only arrives through
     * however the object is parsed.
     */
    private TKAddress address;
    // 纬度
    private double latitude;
    // 经度
    private double longitude;

    private String fleetId; // 车队ID
    private String truckId; // 车辆ID
    private String roadNumber; //道路运输证号
    private int truckLength;//车长
    private String truckType;//车型
    private int truckLoad;//载重
    private String establishmentName;
    private String bossId;
    private String permission;
    private String driverBackPic;
    private String idCardFrontPic;//身份证正面
    private String idCardBackPic;//身份证反面
    private String truckBackPic;//车身背面
    private String handheldIdcardPic;//手持身份证照片
    private String organizationCertPic;//代码证照片
    private String businessLicensePic;//营业执照照片
    private String accountPermitPic;//开户许可证照片
    private String operatingNumber;//经营许可证号
    private String driverNumber;//驾驶证号
    private String drivingNumber;//行驶证号
    private String qualificationNumber;//资格证号
    private String truckLicenseNumber;
    private String shaftNumber;
    private String planLoad;
    private String truckSize;
    private String trailerPlateNumber;// 拖车车牌号
    private String carriagePlateNumber;
    private String shaftNumberType;
    private String carefulPic;
    private String roadPic;
    private String maintenancePic;
    private String qualificationPic;
    private String roadMsgPic;
    private String truckLicensePic;
    private String driverLicensePic;//司机驾驶证照片
    private String tradeCardPic;
    private String truckStatusPic;
    private String idCardNumber;
    private String companyName;
    private String businessLicenseNum;
    /**
     * Free-form map with no fixed schema in this class; Coordinates carries its own separate
     * format map.
     */
    private Map<String, Object> format;
    /**
     * Nested Coordinates holder for the coordinate-system type and pound settings; setCoordinates
     * replaces it as a whole.
     */
    private Coordinates coordinates;
    private String template_url;
    private String cookie;
    private String trailerPlatePic;
    private String trailerBackPic;
    /**
     * Nullable store for the label kind; getLabelType substitutes LabelType.DEFAULT when it is
     * absent.
     */
    private LabelType labelType;
    private String transportCount; //运单数
    private String transportFreight; //运单总运费
    private boolean poundInfoError;
    private String plateColor; //车牌颜色
    private String plateColorChn; //车牌颜色
    private String energyType; //能源类型
    private String energyTypeChn; //能源类型
    private boolean infoError;

    /**
     * Holds a raw response body only when a caller sets it; no method in this class fills it,
     * getRealUserFromResponseBody included.
     */
    private String sourceResponseBody;
    private TKTruckerParams truckerParams;

    public LabelType getLabelType() {
        return labelType == null ? LabelType.DEFAULT : labelType;
    }

    /**
     * loginByThirdId reads this right after parsing to tell whether the returned account has an
     * open id; there is no setter here.
     */
    public String getWeChatOpenId() {
        return weChatOpenId;
    }

    public String getTransportCount() {
        return transportCount;
    }

    public String getTransportFreight() {
        return transportFreight;
    }

    public boolean isPoundInfoError() {
        return poundInfoError;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public String getPlateColorChn() {
        return plateColorChn;
    }

    public String getEnergyType() {
        return energyType;
    }

    public String getEnergyTypeChn() {
        return energyTypeChn;
    }

    public void setPoundInfoError(boolean poundInfoError) {
        this.poundInfoError = poundInfoError;
    }

    public boolean isInfoError() {
        return infoError;
    }

    public void setInfoError(boolean infoError) {
        this.infoError = infoError;
    }

    public TKTruckerParams getTruckerParams() {
        return truckerParams;
    }

    public void setTruckerParams(TKTruckerParams truckerParams) {
        this.truckerParams = truckerParams;
    }

    public TKAddress getAddress() {
        return address;
    }

    public TKFleetCaptainAddressInfo getFleet_captain_address_info() {
        return fleet_captain_address_info;
    }

    /**
     * Declared among the accessors but an ordinary field; the copy constructor does not copy it,
     * so a copy reports NORMAL.
     */
    private TKUserPattern pattern;

    public TKUserPattern getPattern() {
        return pattern == null ? TKUserPattern.NORMAL : pattern;
    }

    public void setPattern(TKUserPattern pattern) {
        this.pattern = pattern;
    }

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public String getTruckLicenseNumber() {
        return truckLicenseNumber;
    }

    public void setTruckLicenseNumber(String truckLicenseNumber) {
        this.truckLicenseNumber = truckLicenseNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusinessLicenseNum() {
        return businessLicenseNum;
    }

    public void setBusinessLicenseNum(String businessLicenseNum) {
        this.businessLicenseNum = businessLicenseNum;
    }

    public String getBossId() {
        return bossId;
    }

    public void setBossId(String bossId) {
        this.bossId = bossId;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * Returns the boxed value, which is null when the body omitted it, and unboxing that into a
     * boolean throws NullPointerException; getHasPayPass returns the same field.
     */
    public Boolean isHasPayPass() {
        return hasPayPass;
    }

    public Map<String, Integer> getLabels() {
        return labels;
    }

    public Number getWalletUsed() {
        return walletUsed;
    }

    public Number getPhoneBalance() {
        return phoneBalance;
    }

    public Number getOilBalance() {
        return oilBalance;
    }

    public Number getGasBalance() {
        return gasBalance;
    }

    public Number getWallet() {
        return wallet;
    }

    public float getStar() {
        return stars;
    }

    public String getVerifyFailError() {
        return verifyFailReason;
    }

    /**
     * Returns the id field. The update and refresh endpoints take the current AVUser's value of
     * this as a path argument, not this instance's.
     */
    public String getObjectId() {
        return id;
    }

    public void setObjectId(String id) {
        this.id = id;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public Date getCreateAt() {
        return createAt;
    }


    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * Never returns null: a missing role reads as DEFAULT, so comparisons such as those in
     * getRealUserFromResponseBody need no null check.
     */
    public TKRole getRole() {
        return role == null ? TKRole.DEFAULT : role;
    }

    public void setRole(TKRole role) {
        this.role = role;
    }

    public String getInvitation() {
        return invitation;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a fresh TKPoint on each call, so changing the returned point leaves this user's
     * coordinates unchanged; an unset location yields (0.0, 0.0).
     */
    public TKPoint getLocation() {
        return new TKPoint(latitude, longitude);
    }

    /**
     * Stores the coordinates and then calls updateLocation with no callback, so the upload's
     * outcome is not reported. updateLocation returns before sending when checkUserLogin fails,
     * leaving only the local change. A null location throws NullPointerException before anything
     * is stored.
     */
    public void setLocation(TKPoint location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        updateLocation(null);
    }

    /**
     * Same assignment as setLocation but sends nothing, which suits coordinates copied from the
     * server or from another user object.
     */
    public void setLocationNotUpload(TKPoint location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public String getHandheldIdcardPic() {
        return handheldIdcardPic;
    }

    public void setHandheldIdcardPic(String handheldIdcardPic) {
        this.handheldIdcardPic = handheldIdcardPic;
    }

    public String getOrganizationCertPic() {
        return organizationCertPic;
    }

    public void setOrganizationCertPic(String organizationCertPic) {
        this.organizationCertPic = organizationCertPic;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getIdCardBackPic() {
        return idCardBackPic;
    }

    public void setIdCardBackPic(String idCardBackPic) {
        this.idCardBackPic = idCardBackPic;
    }

    public String getAccountPermitPic() {
        return accountPermitPic;
    }

    public String getBusinessLicensePic() {
        return businessLicensePic;
    }

    public void setBusinessLicensePic(String businessLicensePic) {
        this.businessLicensePic = businessLicensePic;
    }

    public void setAccountPermitPic(String accountPermitPic) {
        this.accountPermitPic = accountPermitPic;
    }

    public String getIdCardFrontPic() {
        return idCardFrontPic;
    }

    public void setIdCardFrontPic(String idCardFrontPic) {
        this.idCardFrontPic = idCardFrontPic;
    }

    public TKVerifyStatus getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(TKVerifyStatus verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public String getEstablishmentName() {
        return establishmentName;
    }

    public void setEstablishmentName(String establishmentName) {
        this.establishmentName = establishmentName;
    }

    public String getTruckBackPic() {
        return truckBackPic;
    }

    public void setTruckBackPic(String truckBackPic) {
        this.truckBackPic = truckBackPic;
    }

    public String getDriverBackPic() {
        return driverBackPic;
    }

    public void setDriverBackPic(String driverBackPic) {
        this.driverBackPic = driverBackPic;
    }

    public String getDriverNumber() {
        return driverNumber;
    }

    public void setDriverNumber(String driverNumber) {
        this.driverNumber = driverNumber;
    }

    public String getDrivingNumber() {
        return drivingNumber;
    }

    public void setDrivingNumber(String drivingNumber) {
        this.drivingNumber = drivingNumber;
    }

    public String getOperatingNumber() {
        return operatingNumber;
    }

    public void setOperatingNumber(String operatingNumber) {
        this.operatingNumber = operatingNumber;
    }

    public String getShaftNumber() {
        return shaftNumber;
    }

    public void setShaftNumber(String shaftNumber) {
        this.shaftNumber = shaftNumber;
    }

    public String getPlanLoad() {
        return planLoad;
    }

    public void setPlanLoad(String planLoad) {
        this.planLoad = planLoad;
    }

    public String getTruckSize() {
        return truckSize;
    }

    public void setTruckSize(String truckSize) {
        this.truckSize = truckSize;
    }

    public String getShaftNumberType() {
        return shaftNumberType;
    }

    public void setShaftNumberType(String shaftNumberType) {
        this.shaftNumberType = shaftNumberType;
    }

    public String getRoadMsgPic() {
        return roadMsgPic;
    }

    public void setRoadMsgPic(String roadMsgPic) {
        this.roadMsgPic = roadMsgPic;
    }

    public String getRoadPic() {
        return roadPic;
    }

    public void setRoadPic(String roadPic) {
        this.roadPic = roadPic;
    }

    public String getMaintenancePic() {
        return maintenancePic;
    }

    public void setMaintenancePic(String maintenancePic) {
        this.maintenancePic = maintenancePic;
    }

    public String getCarefulPic() {
        return carefulPic;
    }

    public void setCarefulPic(String carefulPic) {
        this.carefulPic = carefulPic;
    }

    public String getQualificationPic() {
        return qualificationPic;
    }

    public void setQualificationPic(String qualificationPic) {
        this.qualificationPic = qualificationPic;
    }

    public String getQualificationNumber() {
        return qualificationNumber;
    }

    public void setQualificationNumber(String qualificationNumber) {
        this.qualificationNumber = qualificationNumber;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public int getTruckLength() {
        return truckLength;
    }

    public void setTruckLength(int truckLength) {
        this.truckLength = truckLength;
    }

    public int getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(int truckLoad) {
        this.truckLoad = truckLoad;
    }

    /**
     * Misspelled twin of getTruckLicensePic; both read truckLicensePic.
     */
    public String getTruckLincensePic() {
        return truckLicensePic;
    }

    public void setTruckLicensePic(String truckLicensePic) {
        this.truckLicensePic = truckLicensePic;
    }

    public String getDriverLicensePic() {
        return driverLicensePic;
    }

    public void setDriverLicensePic(String driverLicensePic) {
        this.driverLicensePic = driverLicensePic;
    }

    public String getTradeCardPic() {
        return tradeCardPic;
    }

    public void setTradeCardPic(String tradeCardPic) {
        this.tradeCardPic = tradeCardPic;
    }

    public String getTruckStatusPic() {
        return truckStatusPic;
    }

    public void setTruckStatusPic(String truckStatusPic) {
        this.truckStatusPic = truckStatusPic;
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

    public String getTrailerPlatePic() {
        return trailerPlatePic;
    }

    public void setTrailerPlatePic(String trailerPlatePic) {
        this.trailerPlatePic = trailerPlatePic;
    }

    public String getTrailerBackPic() {
        return trailerBackPic;
    }

    public void setTrailerBackPic(String trailerBackPic) {
        this.trailerBackPic = trailerBackPic;
    }

    public String getTruckLicensePic() {
        return truckLicensePic;
    }


    /**
     * Sets only the role; getRealUser uses it with ANONYMOUS for a placeholder that has no id,
     * cookie or session.
     */
    public TKUser(TKRole role) {
        this.role = role;
    }

    /**
     * Copies identity, credentials, role, verification state, balances, labels, signature, the
     * pay-password flag and location. Vehicle, certificate, address, pattern, cookie and the
     * remaining fields stay at their defaults. Reference fields such as the dates and the labels
     * map are shared rather than cloned, and a null source throws NullPointerException.
     */
    public TKUser(TKUser source) {
        this.id = source.id;
        this.updateAt = source.updateAt;
        this.createAt = source.createAt;
        this.username = source.username;
        this.password = source.password;
        this.mobilePhoneNumber = source.mobilePhoneNumber;
        this.isVerified = source.isVerified;
        this.role = source.role;
        this.headIcon = source.headIcon;
        this.invitation = source.invitation;
        this.name = source.name;
        this.verifyStatus = source.verifyStatus;
        this.stars = source.stars;
        this.verifyFailReason = source.verifyFailReason;
        this.wallet = source.wallet;
        this.phoneBalance = source.phoneBalance;
        this.oilBalance = source.oilBalance;
        this.gasBalance = source.gasBalance;
        this.walletUsed = source.walletUsed;
        this.labels = source.labels;
        this.signature = source.signature;
        this.hasPayPass = source.hasPayPass;
        // Copies the location locally only; no request is made.
        setLocationNotUpload(source.getLocation());
    }

    public String getVerifyFailReason() {
        return verifyFailReason;
    }

    public void setVerifyFailReason(String verifyFailReason) {
        this.verifyFailReason = verifyFailReason;
    }

    public void setWallet(Number wallet) {
        this.wallet = wallet;
    }

    public void setPhoneBalance(Number phoneBalance) {
        this.phoneBalance = phoneBalance;
    }

    public void setOilBalance(Number oilBalance) {
        this.oilBalance = oilBalance;
    }

    public void setGasBalance(Number gasBalance) {
        this.gasBalance = gasBalance;
    }

    public void setWalletUsed(Number walletUsed) {
        this.walletUsed = walletUsed;
    }

    public void setLabels(Map<String, Integer> labels) {
        this.labels = labels;
    }

    public Boolean getHasPayPass() {
        return hasPayPass;
    }

    public void setHasPayPass(Boolean hasPayPass) {
        this.hasPayPass = hasPayPass;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Changes only the local value, as setLocationNotUpload does; no upload is triggered, unlike
     * setLocation.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Holds the session field captured by saveCookies, for example " app_session=xyz" with its
     * leading space kept; setCookie replaces it without any request.
     */
    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public Map<String, Object> getFormat() {
        return format;
    }

    public void setFormat(Map<String, Object> format) {
        this.format = format;
    }

    public String getTemplate_url() {
        return template_url;
    }

    public void setTemplate_url(String template_url) {
        this.template_url = template_url;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public String getSourceResponseBody() {
        return sourceResponseBody;
    }

    public void setSourceResponseBody(String sourceResponseBody) {
        this.sourceResponseBody = sourceResponseBody;
    }

    /**
     * Turns a null user into a new ANONYMOUS TKUser, so callers get a non-null object and detect a
     * missing login by role. The placeholder is not registered with AVUser.
     */
    public static TKUser getRealUser(TKUser user) {
        if (user == null) {
            return new TKUser(TKRole.ANONYMOUS);
        }
        return user;
    }

    public TKUser castToRole(TKRole role) {
        if (this.role == role) {

        }
        return this;
    }

    /**
     * Reads AVUser's current user on each call, so the result follows login and logout; with
     * nobody logged in, each call returns a new anonymous object rather than a shared one.
     */
    public static TKUser getCurrentUser() {
        return getRealUser(AVUser.getCurrentUser());
    }

    /**
     * Two-step SMS login. ifExists checks the phone first, and only when it reports true does the
     * SMS login request go out. A false result ends with the user-not-found message, and a failed
     * existence check forwards its message unchanged.
     */
    public static void loginByMobilePhone(final String phone, final String sms, final TKGetCallback<TKUser> callback) {
        TKUser.ifExists(phone, new TKGetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", phone);
                    params.put("sms", sms);

                    // Passes isCurrentUser true, so for a driver or truck owner the session cookie
                    // is saved and the user is handed to AVUser; users with other roles are only
                    // returned.
                    TKOkGo.post(params, ApiConstants.getLoginBySmsApi()).execute(new JsonCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            getRealUserFromResponseBody(true, response, callback);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Logs before the null check, so failures appear in the log even when
                            // no callback was given.
                            Dlog.d("xxxx:" + response.getException().getMessage());
                            if (callback != null) {
                                final Throwable ex = response.getException();
                                // UnknownHostException and ConnectException share the
                                // connection-error text, and SocketTimeoutException gets the
                                // timeout text. Any other exception's message is passed through as
                                // it is, and it may be null. Most request methods below repeat
                                // this mapping; those that differ are noted where they do.
                                if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                                    callback.onFail("网络连接异常");
                                } else if (ex instanceof SocketTimeoutException) {
                                    callback.onFail("网络连接超时");
                                } else {
                                    callback.onFail(response.getException().getMessage());
                                }
                            }
                        }
                    });
                } else {
                    // 用户不存在
                    if (callback != null) callback.onFail("用户不存在");
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) callback.onFail(msg);
            }
        });

    }

    /**
     * Called after AVUser.setTKUser in getRealUserFromResponseBody, and only for driver and
     * truck-owner users treated as current; the null argument passes no callback to
     * TKCloud.initPush.
     */
    private static void initPushAfterLogin(TKUser user) {
        TKCloud.initPush(user, null);
    }

    /**
     * Stores the session field on the user only when one is found, so a response without it leaves
     * the user's cookie field as it was parsed.
     */
    private static void saveCookies(TKUser user, Headers headers) {
        String cookie = obtainCookies(headers);
        if (!TextUtils.isEmpty(cookie)) {
            user.setCookie(cookie);
        }
    }

    /**
     * Extracts one cookie pair from the Set-Cookie value. For example, "a=1; app_session=xyz;
     * Path=/" splits into "a=1", " app_session=xyz" and " Path=/", and the second is returned with
     * its leading space.
     */
    private static String obtainCookies(Headers headers) {
        // OkHttp's Headers.get returns the last value with that name, so when several Set-Cookie
        // headers arrive, only the final one is searched.
        String cookie = headers.get("Set-Cookie");
        // Missing or blank headers yield null, which saveCookies treats as nothing to store.
        if (cookie == null || cookie.trim().equals("")) {
            return null;
        } else {
            String[] cookieFields = cookie.split(";");
            for (String cookieField : cookieFields) {
                // The first field that contains _session= wins; the match is a plain substring
                // test, so any cookie whose name ends in _session qualifies.
                if (cookieField.contains("_session=")) {
                    return cookieField;
                }
            }
        }
        return null;
    }

    /**
     * Turns a login or user-fetch body into a TKUser. The body must be JSON with a result object;
     * a description key carries the server's error text, and anything else, unparsable JSON
     * included, ends in the generic login-failure text. Only users with the TRUCKER or TRUCK_OWNER
     * role are stored: cookie and setTKUser when current, then the cache.
     */
    public static void getRealUserFromResponseBody(boolean isCurrentUser, Response<String> response, final TKResultCallback<TKUser> callback) {
        try {

            // A body that is not a JSON object makes this constructor throw, and the catch below
            // turns that into the generic failure text.
            JSONObject jsonObject = new JSONObject(response.body());
            if (jsonObject.has("result")) {
                JSONObject result = jsonObject.getJSONObject("result");

                TKUser user = AVUser.parseTkUser(result.toString());

                if (user.getRole() != TKRole.TRUCKER && user.getRole() != TKRole.TRUCK_OWNER) {
                    // 非司机、车主角色直接返回，不保存登录状态
                    callback.onSuccess(user);
                } else {
                    // The login calls pass true; fetches pass false and rely on the id match, so
                    // fetching another user's profile never replaces the session here.
                    if (isCurrentUser || AVUser.isCurrentUser(user.id)) {
                        // 初始化cookie
                        saveCookies(user, response.headers());
                        // saveCookies has already run, so the user object given to setTKUser
                        // carries the session cookie; setTKUser also receives the raw result JSON.
                        AVUser.setTKUser(user, result);
                        initPushAfterLogin(user);
                    }
                    // The driver path caches the user whether or not it is current;
                    // getTKUserInfoById reads this cache before asking the server.
                    AVUser.putCacheTKUser(user);
                    if (callback != null) {
                        callback.onSuccess(user);
                    }
                }
            } else if (jsonObject.has("description")) {

                if (callback != null) {
                    String message = jsonObject.getString("description");
                    callback.onFail(message);
                }

            } else {

                // A JSON object with neither key gets the generic login-failure text.
                if (callback != null) {
                    callback.onFail("登录失败，请稍后重试");
                }
            }
        } catch (Exception e) {
            // Because callback.onSuccess runs inside the try, an exception thrown by the callback
            // itself also lands here and is followed by onFail with the generic text.
            Dlog.d("xxxx login exception:" + e.getMessage());
            if (callback != null) {
                callback.onFail("登录失败，请稍后重试");
            }
        }
    }

    /**
     * Same parsing as the overload above, for callers holding a plain TKCallback such as refresh.
     * Here there is no role filter: every parsed user goes to the cache, the current user's cookie
     * and setTKUser are updated, push is not set up again, and success carries no value.
     */
    public static void getRealUserFromResponseBody(boolean isCurrentUser, Response<String> response, final TKCallback callback) {
        try {

            JSONObject jsonObject = new JSONObject(response.body());
            if (jsonObject.has("result")) {
                JSONObject result = jsonObject.getJSONObject("result");
                TKUser user = AVUser.parseTkUser(result.toString());
                // refresh passes false, so the session changes only when the returned id equals
                // the current user's.
                if (isCurrentUser || AVUser.isCurrentUser(user.id)) {
                    // 初始化cookie
                    saveCookies(user, response.headers());
                    AVUser.setTKUser(user, result);
                }
                AVUser.putCacheTKUser(user);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (jsonObject.has("description")) {

                if (callback != null) {
                    String message = jsonObject.getString("description");
                    callback.onFail(message);
                }

            } else {

                if (callback != null) {
                    callback.onFail("登录失败，请稍后重试");
                }
            }
        } catch (Exception e) {
            Dlog.d("xxxx login exception:" + e.getMessage());
            if (callback != null) {
                callback.onFail("登录失败，请稍后重试");
            }
        }
    }

    /**
     * Combined SMS login or registration. Phone, code and role are sent on each call, type is
     * fixed to NEW, and the success body goes to getRealUserFromResponseBody as the current user.
     */
    public static void loginOrRegisterBySms(String phone, String sms, String role, String wechatOpenId, String code, final TKGetCallback<TKUser> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("sms", sms);
        params.put("role", role);

        // Null or empty open ids and codes are left out of the map rather than sent as empty
        // values.
        if (!TextUtils.isEmpty(wechatOpenId)) {
            params.put("weChatOpenId", wechatOpenId);
        }

        if (!TextUtils.isEmpty(code)) {
            // The code argument travels under the key WXUrl.
            params.put("WXUrl", code);
        }

        params.put("type", "NEW");

        // No existence check runs first, unlike loginByMobilePhone, so an unknown number still
        // reaches the server.
        TKOkGo.post(params, ApiConstants.getRegisterOrLoginBySmsApi()).execute(new JsonCallback<String>() {

            @Override
            public void onSuccess(Response<String> response) {
                getRealUserFromResponseBody(true, response, callback);
            }

            @Override
            public void onError(Response<String> response) {
                Dlog.d("xxxx:" + response.getException().getMessage());
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void signUpOrLoginByMobilePhoneInBackground(String phoneNumber, String sms, String wechatOpenId, String code, TKGetCallback<TKUser> callback) {
        signUpOrLoginByMobilePhoneInBackground(phoneNumber, sms, wechatOpenId, TKRole.NORMUSER, code, callback);
    }

    public static void signUpOrLoginByMobilePhoneInBackground(String phoneNumber, String sms, String wechatOpenId, TKRole role, String code, final TKGetCallback<TKUser> callback) {
    }

    /**
     * Depends only on AVUser's current user, not on the instance it is called on; with nobody
     * logged in it returns a new blank AVUser instead of null.
     */
    protected AVUser castToAVUser() {
        AVUser tmpUser = AVUser.getCurrentUser();
        if (tmpUser == null) tmpUser = new AVUser();
        return tmpUser;
    }

    /**
     * Posts changed profile fields for the logged-in user. The URL is built from the current
     * AVUser's object id, not from any id in params, and the body is parsed with isCurrentUser
     * false, so the session is refreshed only when the returned id matches the current user.
     */
    protected static void updateUserInfo(HashMap<String, Object> params, final TKGetCallback<TKUser> callback) {
        // Must stay before the request: the URL below calls AVUser.getCurrentUser().getObjectId(),
        // which needs a logged-in user.
        if (!checkUserLogin(callback)) return;

        TKOkGo.postByCookie(params, ApiConstants.getUpdateUserApi(AVUser.getCurrentUser().getObjectId())).execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                getRealUserFromResponseBody(false, response, callback);
            }

            @Override
            public void onError(Response<String> response) {
                Dlog.d("xxxx:" + response.getException().getMessage());
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Answers from AVUser's cache when it holds the id, without a request. Otherwise it fetches
     * the user and hands the body to getRealUserFromResponseBody with isCurrentUser false, which
     * caches it in the cases described there. A null callback means nothing is looked up at all.
     */
    public static void getTKUserInfoById(String userId, TKGetCallback<TKUser> callback) {

        if (callback == null) return;

        TKUser tkUser = AVUser.getCacheTKUser(userId);

        // A cache hit calls back synchronously on the calling thread, while a miss calls back
        // later when the request finishes, so callers should not assume either timing.
        if (tkUser != null) {
            callback.onSuccess(tkUser);
            return;
        }

        TKOkGo.getByCookie(ApiConstants.getUserByIdApi(userId)).execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                getRealUserFromResponseBody(false, response, callback);
            }

            @Override
            public void onError(Response<String> response) {

                // No null check is needed here because the method returned early for a null
                // callback.
                final Throwable ex = response.getException();
                if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                } else if (ex instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                } else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Reloads the current user from the server through the TKCallback overload of
     * getRealUserFromResponseBody. The session and cache entry are replaced when the returned id
     * is the current user's, and success carries no value, so callers read the new state from
     * getCurrentUser.
     */
    public static void refresh(final TKCallback callback) {

        if (!checkUserLogin(callback)) return;

        // The URL carries the current user's id, so the checkUserLogin guard above has to stay
        // before it.
        TKOkGo.getByCookie(ApiConstants.getUserRefreshApi(AVUser.getCurrentUser().getObjectId())).execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                getRealUserFromResponseBody(false, response, callback);
            }

            @Override
            public void onError(Response<String> response) {
                Dlog.d("xxxx:" + response.getException().getMessage());
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Exchanges a one-click access token for a login with the role fixed to TRUCKER; the body is
     * handled like the other logins, with isCurrentUser true.
     */
    public static void oneClickLogin(String token, final TKGetCallback<TKUser> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", token);
        params.put("role", "TRUCKER");

        TKOkGo.post(params, ApiConstants.oneClickLogin()).execute(new JsonCallback<String>() {

            @Override
            public void onSuccess(Response<String> response) {
                getRealUserFromResponseBody(true, response, callback);
            }

            @Override
            public void onError(Response<String> response) {
                Dlog.d("xxxx:" + response.getException().getMessage());
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Password login for the TRUCKER role with type NEW; success is handled like the SMS logins,
     * with isCurrentUser true.
     */
    public static void logInInBackground(final String username, String password, final TKGetCallback<TKUser> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // TKRole.TRUCKER.name() sends the text TRUCKER, the same value oneClickLogin writes as a
        // literal.
        params.put("role", TKRole.TRUCKER.name());
        params.put("type", "NEW");

        TKOkGo.post(params, ApiConstants.getLoginApi()).execute(new JsonCallback<String>() {

            @Override
            public void onSuccess(Response<String> response) {
                getRealUserFromResponseBody(true, response, callback);
            }

            @Override
            public void onError(Response<String> response) {
                Dlog.d("xxxx:" + response.getException().getMessage());
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Password login that also sends an open id. weChatOpenId is put even when null or empty,
     * unlike in loginOrRegisterBySms, while code is added under WXUrl only when it is not empty.
     */
    public static void logInInBackground(final String phone, String password, String wechatOpenId, String code, final TKGetCallback<TKUser> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        params.put("weChatOpenId", wechatOpenId);
        params.put("role", TKRole.TRUCKER.name());
        params.put("type", "NEW");

        if (!TextUtils.isEmpty(code)) {
            params.put("WXUrl", code);
        }

        TKOkGo.post(params, ApiConstants.getLoginApi()).execute(new JsonCallback<String>() {

            @Override
            public void onSuccess(Response<String> response) {
                getRealUserFromResponseBody(true, response, callback);
            }

            @Override
            public void onError(Response<String> response) {
                Dlog.d("xxxx:" + response.getException().getMessage());
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Logs in by open id alone. The body is parsed here first to check that the returned user has
     * an open id. An empty one ends with onFail(NoWeChatLogin), a constant callers can compare the
     * message against, and nothing is saved. Otherwise getRealUserFromResponseBody parses the same
     * body again.
     */
    public static void loginByThirdId(String wechatOpenId, final TKGetCallback<TKUser> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("weChatOpenId", wechatOpenId);

        TKOkGo.post(params, ApiConstants.weChatLogin()).execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {

                    JSONObject responseBody = new JSONObject(response.body());
                    // A body without "result" is passed on to getRealUserFromResponseBody, which
                    // reports its failure.
                    if(responseBody.has("result")){
                        JSONObject result = responseBody.getJSONObject("result");

                        // 如果没有wechat ID表示之前没有绑定微信登录
                        TKUser user = AVUser.parseTkUser(result.toString());
                        // TextUtils.isEmpty treats null and "" alike, so a user parsed without the
                        // key also takes this branch.
                        if(TextUtils.isEmpty(user.getWeChatOpenId())){
                            // 需要微信登录
                            callback.onFail(TKUser.NoWeChatLogin);
                        }else{
                            getRealUserFromResponseBody(true, response, callback);
                        }

                    } else {
                        getRealUserFromResponseBody(true, response, callback);
                    }

                } catch (JSONException e) {

                    // Only a JSONException from this pre-check lands here and is reported as the
                    // data-error text; getRealUserFromResponseBody handles its own failures.
                    e.printStackTrace();
                    callback.onFail("数据异常");
                }
            }

            @Override
            public void onError(Response<String> response) {
                Dlog.d("xxxx:" + response.getException().getMessage());
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Chooses the login path by open id. Without one, the account must exist before the password
     * login is sent; with one, the existence check is skipped and the linking overload is used. A
     * null callback makes the whole call do nothing.
     */
    public static void logInInBackgroundUserIfExists(final String userName, final String password, String weChatOpenId, String code, final TKGetCallback<TKUser> callback) {

        if (callback == null) return;

        if (TextUtils.isEmpty(weChatOpenId)) {
            TKUser.ifExists(userName, new TKGetCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        // Reuses the three-argument password login, so neither the open id nor the
                        // code is sent on this path.
                        logInInBackground(userName, password, callback);
                    } else {
                        // 用户不存在
                        callback.onFail("用户不存在");
                    }
                }

                @Override
                public void onFail(String msg) {
                    callback.onFail(msg);
                }
            });
        } else {
            // code may be empty here; that overload adds WXUrl only when it is not.
            logInInBackground(userName, password, weChatOpenId, code, callback);
        }
    }

    /**
     * Asks the server whether an account exists for the number and passes the result field of the
     * decoded TKResponse straight to the callback.
     */
    public static void ifExists(String mobilePhone, final TKGetCallback<Boolean> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", mobilePhone);

        TKOkGo.post(params, ApiConstants.getUserExistApi()).execute(new JsonCallback<TKResponse<Boolean>>() {
            @Override
            public void onSuccess(Response<TKResponse<Boolean>> response) {
                if (callback != null)
                    callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<Boolean>> response) {
                Dlog.d("xxxx:" + response.getException().getMessage());
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public void getTaskTemplates(int page, int limit, TKQueryCallback<TKTask> callback) {
    }

    /**
     * Posts a rating: the score goes under star, the rated user's id under userId and the label
     * list as a list object. The reply's body is ignored, success carries no value, and no login
     * check is made first.
     */
    public void doComment(String transportId, String goodsOwnerId, int score, String comment, List<String> labels, final TKCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, transportId);
        params.put("userId", goodsOwnerId);
        params.put("star", score);
        params.put("comment", comment);
        params.put("labels", labels);

        TKOkGo.postByCookie(params, ApiConstants.getUserCommentApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    // 查询用户评级的所有评论
    public void getComments(int page, int limit, final TKQueryCallback<TKComment> callback) {
    }

    /**
     * Queues the server logout and then clears the local session at once through AVUser.logOut,
     * without waiting. Both reply handlers are empty, so the server's answer, success or failure,
     * is dropped.
     */
    public static void logOut() {
        TKOkGo.getByCookie(ApiConstants.getLogOutApi()).execute(new JsonCallback<TKResponse<TKUser>>() {

            @Override
            public void onSuccess(Response<TKResponse<TKUser>> response) {
            }

            @Override
            public void onError(Response<TKResponse<TKUser>> response) {
            }
        });

        AVUser.logOut();
    }

    /**
     * Changes the password of the logged-in user, sending the old one as orgPassword; the local
     * password field is left untouched.
     */
    public void resetPassword(String oldPassword, String newPassword, final TKCallback callback) {
        if (!checkUserLogin(callback)) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("orgPassword", oldPassword);
        params.put("newPassword", newPassword);
        TKOkGo.postByCookie(params, ApiConstants.getResetPasswordApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Only asks the server to send a code to the number; resetPasswordBySmsCodeInBackground then
     * performs the reset with that code.
     */
    public static void requestPasswordResetBySmsCodeInBackground(String phoneNumber, final TKCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);

        TKOkGo.post(params, ApiConstants.getSendVerifySmsApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sets a new password with the SMS code. With a null callback it returns before sending, so
     * the reset cannot be sent without a listener for its result.
     */
    public static void resetPasswordBySmsCodeInBackground(String smsCode, String newPassword, String phoneNumber, final TKCallback callback) {

        if (callback == null) return;

        Map<String, String> params = new HashMap<>();
        params.put("sms", smsCode);
        params.put("password", newPassword);
        params.put("mobile", phoneNumber);

        TKOkGo.post(params, ApiConstants.getResetPasswordBySmsApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {

                callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                final Throwable ex = response.getException();
                if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                } else if (ex instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                } else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Follows the user with the given id after the login check; unfollow below has the same shape
     * on its own endpoint.
     */
    public void follow(String userId, final TKCallback callback) {

        if (!checkUserLogin(callback)) return;

        Map<String, String> params = new HashMap<>();
        params.put("id", userId);

        TKOkGo.postByCookie(params, ApiConstants.getFollowApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public void unfollow(String userId, final TKCallback callback) {

        if (!checkUserLogin(callback)) return;

        Map<String, String> params = new HashMap<>();
        params.put("id", userId);

        TKOkGo.postByCookie(params, ApiConstants.getUnfollowApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Reports the server's boolean answer to whether the given user is followed; isFriendByMobile
     * asks the same endpoint with a phone number under mobile instead of an id.
     */
    public void isFriend(String userId, final TKGetCallback<Boolean> callback) {

        if (!checkUserLogin(callback)) return;

        Map<String, String> params = new HashMap<>();
        params.put("id", userId);

        TKOkGo.postByCookie(params, ApiConstants.getIsFollowingApi()).execute(new JsonCallback<TKResponse<Boolean>>() {
            @Override
            public void onSuccess(Response<TKResponse<Boolean>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<Boolean>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public void isFriendByMobile(String phoneNumber, final TKGetCallback<Boolean> callback) {
        if (!checkUserLogin(callback)) return;

        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);

        TKOkGo.postByCookie(params, ApiConstants.getIsFollowingApi()).execute(new JsonCallback<TKResponse<Boolean>>() {
            @Override
            public void onSuccess(Response<TKResponse<Boolean>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<Boolean>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }


    /**
     * Reports whether an add request to the user has already been sent, taken from the boolean
     * result field.
     */
    public void hasSendAddRequest(String userId, final TKGetCallback<Boolean> callback) {

        if (!checkUserLogin(callback)) return;

        Map<String, String> params = new HashMap<>();
        params.put("id", userId);

        TKOkGo.postByCookie(params, ApiConstants.getIsAddRequestSendedApi()).execute(new JsonCallback<TKResponse<Boolean>>() {
            @Override
            public void onSuccess(Response<TKResponse<Boolean>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<Boolean>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Counts the followers of any user id, sent as a query parameter on a GET. There is no login
     * check, and a null callback is logged and nothing is sent.
     */
    public void countFollowers(String userId, final TKCountCallback callback) {
        if (callback == null) {
            Dlog.d("TruckerSDK TKUser invoke #countFollowers() callback is null.");
            return;
        }

        TKOkGo.getByCookie(ApiConstants.getCountFriendsApi())
                .params("id", userId)
                .execute(new JsonCallback<TKResponse<Integer>>() {
            @Override
            public void onSuccess(Response<TKResponse<Integer>> response) {
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<Integer>> response) {
                final Throwable ex = response.getException();
                if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                } else if (ex instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                } else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    // 获取当前司机的关注列表
    @Deprecated
    public void getFollowees(final TKQueryCallback<TKUser> callback) {
        // Deprecated form that returns only the data list of whatever page the server picks; the
        // paged overload below also returns the paging details.
        if (!checkUserLogin(callback)) return;

        TKOkGo.getByCookie(ApiConstants.getFolloweesApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKUser>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                callback.onSuccess(response.body().result.data);
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Unpacks page, limit and firstTimeStamp from tkPage and forwards them to getFollowers(int,
     * int, long, callback), which posts to the followees endpoint. A null tkPage is logged and the
     * callback is not called.
     */
    public void getFollowees(TKPage tkPage, final TKGetCallback<TKPage<List<TKUser>>> callback) {
        if (tkPage == null) {
            Dlog.d("TruckerSDK TKUserinvoke #getFollowees() tkPage is null");
            return;
        }
        getFollowers(tkPage.page, tkPage.limit, tkPage.firstTimeStamp, callback);
    }

    /**
     * Posts the paging parameters from getPageParams to the followees endpoint and returns the
     * whole TKPage, not only its data, so the caller keeps the page bookkeeping. A null callback
     * is logged and nothing is sent.
     */
    public void getFollowers(int page, int limit, long lastMaxUpdateTimeMills, final TKGetCallback<TKPage<List<TKUser>>> callback) {
        if (callback == null) {
            Dlog.d("TruckerSDK TKUserinvoke #getFollowees() callback is null");
            return;
        }

        TKOkGo.postByCookie(getPageParams(page, limit, lastMaxUpdateTimeMills), ApiConstants.getFolloweesApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKUser>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                final Throwable ex = response.getException();
                if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                } else if (ex instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                } else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    public void getFollowers(final TKQueryCallback<TKUser> callback) {
    }

    /**
     * Sends an add request after the login check; the phone argument travels under the key id.
     */
    public void sendAddRequest(String phone, final TKCallback callback) {

        if (!checkUserLogin(callback)) return;

        Map<String, String> params = new HashMap<>();
        params.put("id", phone);

        TKOkGo.postByCookie(params, ApiConstants.getSendAddRequestApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Uploads the latitude and longitude fields as they are at the moment of the call. setLocation
     * is the only caller and passes a null callback, so on that path the result branches here
     * report to nobody.
     */
    private void updateLocation(final TKCallback callback) {

        if (!checkUserLogin(callback)) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        TKOkGo.postByCookie(params, ApiConstants.getUpdateLocationApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Withdraws to a bank card. The amount becomes text through + "", so an Integer 100 is sent as
     * "100" and a Double 1.5 as "1.5". A null card throws NullPointerException before the request,
     * and no login check is made.
     */
    public void withdraw(TKBankCard bankCard, String payPassword, Number amount, final TKCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("paypass", payPassword);
        params.put("cardId", bankCard.getObjectId());
        params.put("amount", amount + "");

        TKOkGo.postByCookie(params, ApiConstants.getRbWithdraw()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else if (ex instanceof TKException) {
                        if (((TKException) ex).code == 18) {
                            callback.onFail(response);
                        } else {
                            callback.onFail(response.getException().getMessage());
                        }
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Posts with no parameters and returns the invited-user count from result.
     */
    public void countInvitedUser(final TKCountCallback callback) {

        if (!checkUserLogin(callback)) return;

        TKOkGo.postByCookie(null, ApiConstants.getCountInvitationApi())
                .execute(new JsonCallback<TKResponse<Integer>>() {
            @Override
            public void onSuccess(Response<TKResponse<Integer>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<Integer>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Pages through invited users with getPageParams and hands back only the data list.
     */
    public void getInvitedUser(int page, int limit, long lastMaxUpdateTimeMills, final TKQueryCallback<TKUser> callback) {
        if (!checkUserLogin(callback)) return;

        TKOkGo.postByCookie(getPageParams(page, limit, lastMaxUpdateTimeMills), ApiConstants.getListInvitationApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKUser>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result.data);
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public void countDayTasks(final TKCountCallback callback) {
    }

    /**
     * Counts transports for a user and status; it is static, makes no login check, and a null
     * callback stops it before sending.
     */
    public static void countFinishTasks(String userId, String status, final TKGetCallback<Integer> callback) {
        if (callback == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("status", status);

        TKOkGo.postByCookie(params, ApiConstants.getCountTransportsApi()).execute(new JsonCallback<TKResponse<Integer>>() {
            @Override
            public void onSuccess(Response<TKResponse<Integer>> response) {
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<Integer>> response) {
                final Throwable ex = response.getException();
                if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                } else if (ex instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                } else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * The login check runs before the null-card check, and a null card is only logged, so the
     * callback hears nothing in that case. The card's fields, the SMS code among them, are copied
     * into the request under the server's key names.
     */
    public void bindBankCard(TKBankCard bankCard, final TKGetCallback<TKBankCard> callback) {
        if (!checkUserLogin(callback)) return;

        if (bankCard == null) {
            Dlog.d("TKUser: ", "TKBankCard is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", bankCard.getUserName());
        params.put("idcard", bankCard.getIdcard());
        params.put("mobile", bankCard.getMobile());
        params.put("cardNumber", bankCard.getCardNumber());
        params.put("bankName", bankCard.getBankName());
        params.put("bankId", bankCard.getBankId());
        params.put("bankCode", bankCard.getBankCode());
        params.put("sms", bankCard.getSms());

        TKOkGo.postByCookie(params, ApiConstants.getBindBankCardApi()).execute(new JsonCallback<TKResponse<TKBankCard>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKBankCard>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKBankCard>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Unbinds by the card's object id only; as in bindBankCard, a null card is logged without
     * calling back.
     */
    public void unbindBankCard(TKBankCard bankCard, final TKCallback callback) {
        if (!checkUserLogin(callback)) return;

        if (bankCard == null) {
            Dlog.d("TKUser: ", "TKBankCard is null");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("id", bankCard.getObjectId());

        TKOkGo.postByCookie(params, ApiConstants.getUnBindBankCardApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Lists the bound cards and passes the decoded result list through unchanged.
     */
    public void getBindedBankCards(final TKQueryCallback<TKBankCard> callback) {
        if (!checkUserLogin(callback)) return;

        TKOkGo.postByCookie(null, ApiConstants.getListBankCardsApi()).execute(new JsonCallback<TKResponse<List<TKBankCard>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKBankCard>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKBankCard>>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    // 签名
    public String getSignature() {
        // Local value only; saveSignature is what sends it to the server.
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Pays amount (cents) from the wallet as credit for this user's phone, checked by the SMS code
     * sent to it.
     */
    public void chargePhone(Number amount, String sms, final TKCallback callback) {
        // Unlike most methods here, errors are reported with the raw exception message, without
        // the connection and timeout mapping, and no login check is made; the amount is sent as
        // text built with + "".
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", amount + "");
        params.put("sms", sms);
        TKOkGo.postByCookie(params, ApiConstants.getChargePhoneApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) callback.onFail(response.getException().getMessage());
            }
        });
    }

    /**
     * Sends a name and id-card number for verification and passes the server's string result on; a
     * null callback is logged and nothing is sent.
     */
    public void verifyUserInfo(String name, String idcard, final TKGetCallback<String> callback) {
        if (callback == null) {
            Dlog.d("TruckerSDK TKUserinvoke #verifyUserInfo() callback is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idcard", idcard);
        TKOkGo.postByCookie(params, ApiConstants.getVerifyUserInfoApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                final Throwable ex = response.getException();
                if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                } else if (ex instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                } else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Checks an SMS code together with a token and returns the server's string result; a null
     * callback is logged and nothing is sent.
     */
    public void verifySms(String sms, String token, final TKGetCallback<String> callback) {
        if (callback == null) {
            Dlog.d("TruckerSDK TKUserinvoke #verifySms() callback is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sms", sms);
        params.put("token", token);
        TKOkGo.postByCookie(params, ApiConstants.getVerifySmsApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                final Throwable ex = response.getException();
                if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                } else if (ex instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                } else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Sets the payment password, sent under the key password along with a token. The local
     * hasPayPass flag is not updated, so it keeps its old value until the user is reloaded.
     */
    public void setPayPass(String token, String payPass, final TKGetCallback<String> callback) {
        if (callback == null) {
            Dlog.d("TruckerSDK TKUserinvoke #setPayPass() callback is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("password", payPass);
        params.put("token", token);
        TKOkGo.postByCookie(params, ApiConstants.getSetPayPassApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                final Throwable ex = response.getException();
                if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                } else if (ex instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                } else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Transfers to another user. The arguments are reordered for onlineTransferPay: toId becomes
     * the target user id, and deviceInfo becomes the ip parameter, which is sent as deviceInfo.
     * Keep that mapping when changing either signature.
     */
    public void transfer(boolean useWallet, String cardId, String deviceInfo, String toId, Number amount, String payPassword, final TKGetCallback<String> callback) {
        if (callback == null) return;

        onlineTransferPay(useWallet, toId, cardId, amount, deviceInfo, payPassword, callback);
    }

    /**
     * Pays a transport's freight. A null card becomes an empty card id, which is sent only when
     * useWallet is false.
     */
    public void onLinePay(final TKBankCard bankCard, boolean useWallet, String transportId, String deviceInfo, String payPassword, final TKGetCallback<String> callback) {
        if (callback == null) return;

        onlineTransportPay(useWallet, transportId, bankCard == null ? "" : bankCard.getObjectId(), deviceInfo, payPassword, callback);
    }

    // 在线: 装完运费支付
    private static void onlineTransportPay(boolean useWallet, String transportId, String payCardId, String ip, String payPass, final TKGetCallback<String> callback) {
        // Passes 0 as the amount; the transport branch of onLinePay does not send an amount.
        onLinePay(useWallet, true, transportId, payCardId, 0, ip, payPass, callback);
    }

    // 在线: 转账
    private static void onlineTransferPay(boolean useWallet, String userObjectId, String payCardId, Number amount, String ip, String payPass, final TKGetCallback<String> callback) {
        // Sets transportPay to false, so onLinePay sends userId and amount to the transfer
        // endpoint.
        onLinePay(useWallet, false, userObjectId, payCardId, amount, ip, payPass, callback);
    }

    // 在线支付: 运费支付或转账
    private static void onLinePay(boolean useWallet, boolean transportPay, String transportIdOrTransferToUserId, String payCardId, Number amount, String ip, String payPass, final TKGetCallback<String> callback) {
        // Builds one request for both payment kinds. A transport payment with useWallet true sends
        // deviceInfo, paypass, the transport id key and useWallet=true to the online-pay endpoint.
        // A transfer with useWallet false sends deviceInfo, paypass, userId, amount,
        // useWallet=false and cardId to the transfer endpoint.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceInfo", ip);
        params.put("paypass", payPass);

        String url;
        if (transportPay) {
            url = ApiConstants.getOnlinePayApi();
            params.put(ApiConstants.TRANSPORTID_KEY, transportIdOrTransferToUserId);
        } else {
            url = ApiConstants.getRbPayApi();

            params.put("userId", transportIdOrTransferToUserId);
            // amount is put as the Number object itself here, while withdraw and chargePhone send
            // it as text.
            params.put("amount", amount);
        }

        params.put("useWallet", useWallet);
        // cardId is sent only when the wallet is not used, so a wallet payment never carries a
        // card id even if one was given.
        if (!useWallet) {
            params.put("cardId", payCardId);
        }

        TKOkGo.postByCookie(params, url).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Pays a transport under ApiConstants.TRANSPORTID_KEY with the payment password and returns
     * the server's string result; no login check is made.
     */
    public void childPay(String transportId, String payPassword, final TKGetCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, transportId);
        params.put("paypass", payPassword);

        TKOkGo.postByCookie(params, ApiConstants.getChildPay()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Marks a transport as paid offline; only the transport id is sent.
     */
    public void offLinePay(String transportId, final TKGetCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, transportId);

        TKOkGo.postByCookie(params, ApiConstants.getOfflinePayApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * The user's transfers, newest first. The caller passes the index of the first record as page.
     */
    public void getTransferRecords(int page, int limit, TKQueryCallback<TKTransfer> callback) {
        // Converts the record index into a 1-based page. Page 40 with limit 20 gives 40/20+1 = 3,
        // page 0 gives 1, and page 45 also gives 3 because integer division drops the remainder. A
        // limit of 0 throws ArithmeticException before any request. The timestamp is fixed to 0,
        // and errors report the raw exception message.
        TKOkGo.postByCookie(getPageParams(page / limit + 1, limit, 0), ApiConstants.getTransferRecordsApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKTransfer>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKTransfer>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result.data);
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKTransfer>>>> response) {
                if (callback != null) callback.onFail(response.getException().getMessage());
            }
        });
    }

    public void getSavedAddresses(TKQueryCallback<TKAddress> callback) {

        // Lists the saved addresses with no parameters and no login check.
        TKOkGo.postByCookie(null, ApiConstants.getAddressesApi()).execute(new JsonCallback<TKResponse<List<TKAddress>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKAddress>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKAddress>>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public void getRoutes(int page, int limit, long lastMaxUpdateTimeMills, TKRoute.TKRouteStatus status, int sorted, TKGetCallback<TKPage<List<TKRoute>>> callback) {
        // Queries routes for this instance's object id, not the current user's, through
        // TKQuery.queryRoutes.
        TKQuery.queryRoutes(page, limit, lastMaxUpdateTimeMills, getObjectId(), status, sorted, callback);
    }

    public void saveSignature(final TKGetCallback<TKUser> callback) {
        // Sends whatever getSignature holds, so call setSignature first. updateUserInfo targets
        // the current user's URL whatever this instance's id is.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getObjectId());
        params.put("signature", getSignature());
        updateUserInfo(params, callback);
    }

    public void saveHeadIcon(final TKGetCallback<TKUser> callback) {
        // Same as saveSignature, for headIcon; updateHeadIconApi below is a separate endpoint that
        // takes the URL directly.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getObjectId());
        params.put("headIcon", getHeadIcon());
        updateUserInfo(params, callback);
    }

    public void hasBestPaySigned(final TKGetCallback<Boolean> callback) {
        if (callback != null)
            // 暂时不实现:
            callback.onFail("敬请期待……");
    }

    public void chargeByBestPay(String payPassword, long amount, String deviceInfo, final TKGetCallback<String> callback) {
        if (callback != null)
            // 暂时不实现:
            callback.onFail("敬请期待……");
    }

    public void chargeByYLPay(String deviceInfo, int price, String payPassword, String cardId, final TKGetCallback<String> callback) {
        // Charges with a card: price goes under amount, and the card id is sent in every case,
        // unlike in onLinePay.
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", price);
        params.put("deviceInfo", deviceInfo);
        params.put("paypass", payPassword);
        params.put("cardId", cardId);

        TKOkGo.postByCookie(params, ApiConstants.getYLChargeApi()).execute(new JsonCallback<TKResponse<String>>() {

            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    // 刷新翼支付状态
    public void refreshBestPayStatus(TKCallback callback) {
        if (callback != null)
            // 暂时不实现:
            callback.onFail("敬请期待……");
    }

    /**
     * 按线路查询司机是否签约
     *
     * @param truckerId
     * @param routeId
     * @param callback
     */
    public static void getQueryContractByRouteId(String truckerId, String routeId, final TKGetCallback<TKSignContract> callback) {

        // Looks up a contract by trucker and route with TKOkGo.post rather than the postByCookie
        // used by getQueryContract.
        HashMap<String, String> params = new HashMap<>();
        params.put("truckerId", truckerId);
        params.put("routeId", routeId);

        TKOkGo.post(params, ApiConstants.getQueryContractByRouteApi()).execute(new JsonCallback<TKResponse<TKSignContract>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKSignContract>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKSignContract>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 按运单查询签约合同
     *
     * @param transportId
     * @param callback
     */
    public static void getQueryContract(final String transportId, final TKGetCallback<TKSignContract> callback) {
        // Queries by transport alone, sending an empty truckerId.
        getQueryContract("", transportId, callback);
    }

    /**
     * 查询司机是否签约
     *
     * @param truckerId
     * @param transportId
     * @param callback
     */
    public static void getQueryContract(String truckerId, final String transportId, final TKGetCallback<TKSignContract> callback) {

        // Both keys are sent even when truckerId is empty, and the contract comes back as result.
        HashMap<String, String> params = new HashMap<>();
        params.put("truckerId", truckerId);
        params.put("transportId", transportId);

        TKOkGo.postByCookie(params, ApiConstants.getQueryContractApi()).execute(new JsonCallback<TKResponse<TKSignContract>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKSignContract>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKSignContract>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void createContract(String transportId, String modelId, final TKGetCallback<TKContract> callback) {
        // Creates a contract for a transport from a model id and returns the created contract.
        HashMap<String, String> params = new HashMap<>();
        params.put("transportId", transportId);
        params.put("modelId", modelId);

        TKOkGo.post(params, ApiConstants.getCreateContract()).execute(new JsonCallback<TKResponse<TKContract>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKContract>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKContract>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void signContract(String transportId, String truckerId, final TKCallback callback) {

        // Signs a transport's contract for the trucker; the decoded TKContract is discarded and
        // success carries no value.
        HashMap<String, String> params = new HashMap<>();
        params.put("transportId", transportId);
        params.put("truckerId", truckerId);

        TKOkGo.post(params, ApiConstants.getSignContractApi()).execute(new JsonCallback<TKResponse<TKContract>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKContract>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKContract>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void truckerCreateTransport(int weight, int fullTruckWeight, int truckWeight, String routeId, long amount, String productName, long transitAmount, final TKGetCallback<TKTransport> callback) {
        // Maps the arguments onto server keys: weight to goodsWeight, truckWeight to
        // emptyTruckWeight, amount to unitPrice, productName to goodsType and transitAmount to
        // goodsUnitPrice. fullTruckWeight and routeId keep their names.
        HashMap<String, Object> params = new HashMap<>();
        params.put("goodsWeight", weight);
        params.put("fullTruckWeight", fullTruckWeight);
        params.put("emptyTruckWeight", truckWeight);
        params.put("routeId", routeId);
        params.put("unitPrice", amount);
        params.put("goodsType", productName);
        params.put("goodsUnitPrice", transitAmount);

        TKOkGo.postByCookie(params, ApiConstants.getDriverCreate()).execute(new JsonCallback<TKResponse<TKTransport>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKTransport>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    public void deleteInTruck(String id, TKCallback callback) {
        // Deletes one in-station truck entry by id; the decoded TKInstation is ignored.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);

        TKOkGo.postByCookie(params, ApiConstants.getDeleteInstationTruckApi()).execute(new JsonCallback<TKResponse<TKInstation>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKInstation>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKInstation>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public void deleteAllInTruck(TKCallback callback) {
        // Deletes all entries through a separate endpoint, with the request flagged by all=true.
        HashMap<String, Boolean> params = new HashMap<>();
        params.put("all", true);

        TKOkGo.postByCookie(params, ApiConstants.getDeleteAllInstationTruckApi()).execute(new JsonCallback<TKResponse<TKInstation>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKInstation>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKInstation>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    //  smart pound
    public static void getSmartConfig(TKGetCallback<ScanPoundInfo> callback) {
        // Reads the smart pound configuration from the fixed base URL; the body decodes straight
        // into ScanPoundInfo, with no TKResponse wrapper or result field.
        TKOkGo.get(ApiConstants.BaseSmartPoundUrl).execute(new JsonCallback<ScanPoundInfo>() {
            @Override
            public void onSuccess(Response<ScanPoundInfo> response) {
                if (callback != null) callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<ScanPoundInfo> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void configScale(TKGetCallback<ScanPoundInfo> callback) {
        // Same decoding as getSmartConfig, against the scale-configuration endpoint.
        TKOkGo.get(ApiConstants.getConfigScaleApi()).execute(new JsonCallback<ScanPoundInfo>() {
            @Override
            public void onSuccess(Response<ScanPoundInfo> response) {
                if (callback != null) callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<ScanPoundInfo> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void getPoundWeight(TKGetCallback<PoundWeight> callback) {
        // Fetches the current pound weight; the body is the PoundWeight itself, not a wrapper.
        TKOkGo.get(ApiConstants.getPoundWeightApi()).execute(new JsonCallback<PoundWeight>() {
            @Override
            public void onSuccess(Response<PoundWeight> response) {
                if (callback != null) callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<PoundWeight> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void printPound(File file, TKGetCallback<PrintPoundTable> callback) {
        // Goes through OkGo directly instead of TKOkGo, so TKOkGo's request setup is bypassed;
        // adding a File parameter makes OkGo send a multipart upload.
        OkGo.post(ApiConstants.getPrintPoundApi())
                .params("file", file)
                .execute(new JsonCallback<PrintPoundTable>() {
                    @Override
                    public void onSuccess(Response<PrintPoundTable> response) {
                        if (callback != null) callback.onSuccess(response.body());

                    }

                    @Override
                    public void onError(Response<PrintPoundTable> response) {
                        if (callback != null) {
                            final Throwable ex = response.getException();
                            if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            } else if (ex instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    // get driver info
    public static void searchDriverInfo(String phoneNumber, TKGetCallback<TKDriverInfo> callback) {
        // Looks up one driver by phone, sent under mobilePhoneNumber.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobilePhoneNumber", phoneNumber);

        TKOkGo.postByCookie(params, ApiConstants.getSearchDriverInfoApi()).execute(new JsonCallback<TKResponse<TKDriverInfo>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKDriverInfo>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKDriverInfo>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    // get drivers info
    public static void searchDriversInfo(List<String> phoneNumbers, TKGetCallback<List<TKDriverInfo>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The list is sent as an Object array; a null list throws NullPointerException before the
        // request.
        params.put("mobilePhoneNumbers", phoneNumbers.toArray());

        TKOkGo.postByCookie(params, ApiConstants.getSearchDriversInfoApi()).execute(new JsonCallback<TKResponse<List<TKDriverInfo>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKDriverInfo>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<List<TKDriverInfo>>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }


    // get truck info
    public static void searchTruckInfo(String plateNumber, TKGetCallback<TKTruckInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The plate number is sent under trailerPlateNumber.
        params.put("trailerPlateNumber", plateNumber);

        TKOkGo.postByCookie(params, ApiConstants.getSearchTruckInfoApi()).execute(new JsonCallback<TKResponse<TKTruckInfo>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKTruckInfo>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKTruckInfo>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void getListServicePhone(TKGetCallback<List<TKServicePhone>> callback) {


        // Plain GET with no login check; returns the list from result.
        TKOkGo.get(ApiConstants.getListServicePhoneApi()).execute(new JsonCallback<TKResponse<List<TKServicePhone>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKServicePhone>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKServicePhone>>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    // 获取用户证件信息
    public static void getUserIdCard(TKGetCallback<TKUser> callback) {
        // Returns the id-card data as a TKUser taken straight from result; unlike the login paths,
        // it is not cached and does not change the current user.
        TKOkGo.postByCookie(null, ApiConstants.getUserIdCardApi()).execute(new JsonCallback<TKResponse<TKUser>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKUser>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKUser>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    // 通过短信验证码获取token
    public void getTokenSms(String sms, final TKGetCallback<String> callback) {
        // Exchanges an SMS code for a token string returned in result.
        HashMap<String, String> params = new HashMap<>();
        params.put("sms", sms);

        TKOkGo.postByCookie(params, ApiConstants.getTokenSmsApi()).execute(new JsonCallback<TKResponse<String>>() {

            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    // 上传用户登录状态
    public static void getUpdateLoginStatus() {
        // Uploads the login status and does not report back. The reply is parsed like a user
        // fetch: the session is replaced only when the returned id is the current user's, and the
        // parsed user is cached whatever its role. Parse and network errors are swallowed.
        TKOkGo.getByCookie(ApiConstants.getUploadLoginStatusApi()).execute(new JsonCallback<String>() {

            @Override
            public void onSuccess(Response<String> response) {
                if (response != null) {
                    try {

                        // A body with no result key is ignored, and a JSONException is printed and
                        // otherwise dropped.
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.has("result")) {
                            JSONObject result = jsonObject.getJSONObject("result");

                            TKUser user = AVUser.parseTkUser(result.toString());
                            // Unlike getRealUserFromResponseBody there is no isCurrentUser
                            // argument, so only the id match decides.
                            if (AVUser.isCurrentUser(user.id)) {
                                // 初始化cookie
                                saveCookies(user, response.headers());
                                AVUser.setTKUser(user, result);
                            }
                            AVUser.putCacheTKUser(user);
                            saveCookies(user, response.headers());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }
        });
    }

    public void getTmpSetInfo(String pass, String token, String deviceName, String deviceInfo, TKGetCallback<TKUser> callback) {
        // Sends a password, token and device details and returns a TKUser from result; that user
        // is neither made current nor cached.
        HashMap<String, String> params = new HashMap<>();
        params.put("password", pass);
        params.put("token", token);
        params.put("deviceName", deviceName);
        params.put("deviceInfo", deviceInfo);

        TKOkGo.postByCookie(params, ApiConstants.getTmpSetInfoApi()).execute(new JsonCallback<TKResponse<TKUser>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKUser>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKUser>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else if (ex instanceof HttpException) {
                        // HttpException gets its own connection-failed text here, where most
                        // methods pass its message through.
                        callback.onFail("网络连接失败");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void feedBack(String content, TKCallback callback) {
        // sysOrigin and appOrigin are sent as fixed values of 0 alongside the content.
        HashMap<String, Object> params = new HashMap<>();

        params.put("sysOrigin", 0);
        params.put("appOrigin", 0);
        params.put("content", content);

        TKOkGo.postByCookie(params, ApiConstants.getFeedbackApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else if (ex instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    // 发送消息到钉钉
    public static void sendDingDing(String content, String deviceNumber, boolean isNormal) {
        // Posts a status report for a pound device: the device number goes under poundMacAddress
        // and the flag becomes NORMAL or ERROR. Both handlers are empty, so neither success nor
        // failure reaches the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("poundMacAddress", deviceNumber);
        params.put("status", isNormal ? "NORMAL" : "ERROR");
        TKOkGo.postByCookie(params, ApiConstants.getSendDingDingAutoCheckApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
            }
        });
    }

    // 上传用户头像
    public static void updateHeadIconApi(String url, final TKGetCallback<TKUser> callback) {
        // Updates the head icon from a URL and returns the updated TKUser from result; the current
        // user object is not updated here.
        HashMap<String, String> params = new HashMap<>();
        params.put("headIcon", url);
        TKOkGo.postByCookie(params, ApiConstants.getUpdateHeadIconApi()).execute(new JsonCallback<TKResponse<TKUser>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKUser>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKUser>> response) {
                if (callback != null) {
                    final Throwable ex = response.getException();
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (ex instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else if (ex instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    // 坐标系类型
    public static class Coordinates implements Serializable {
        // 坐标系 WGS84:GPS定位获取的坐标,GCJ02:soso,google,高德等地图API获取的坐标;BD09ll:百度地图API获取的坐标
        // WGS84,GCJ02,BD09ll
        private String type;
        /**
         * Separate from TKUser.format and holds whatever map the parser supplies.
         */
        private Map<String, Object> format;
        /**
         * A plain int, so an unset value reads 0, which matches none of the four constants below.
         */
        private int poundType;
        public static final int POUND_TYPE_SELL = 1; // 卖方
        public static final int POUND_TYPE_BUY = 2; // 买方
        public static final int LOAD_TRUCK_TABLE = 3; // 装车台板
        public static final int UPLOAD_TRUCK_TABLE = 4; // 卸车台板

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Map<String, Object> getFormat() {
            return format;
        }

        public void setFormat(Map<String, Object> format) {
            this.format = format;
        }

        public int getPoundType() {
            return poundType;
        }

        public void setPoundType(int poundType) {
            this.poundType = poundType;
        }
    }

    /**
     * getLabelType reports DEFAULT when the field is null, so a user parsed without a label kind
     * still yields a constant.
     */
    public enum LabelType {
        COMMENT,
        FEEDBACK,
        COMPLAINT,
        DEFAULT
    }
}
