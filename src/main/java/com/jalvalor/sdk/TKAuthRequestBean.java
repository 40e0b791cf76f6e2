/*
 * Carries the parameters of an authentication request: identity, driver and truck document
 * numbers, weights, company details, and a photo name with its link. It implements Parcelable so
 * it can travel between Android components. writeToParcel and the Parcel constructor handle all 23
 * fields in one fixed order that both must keep. The string constants give the key for each kind
 * of document photo.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证请求需要的参数
 */

public class TKAuthRequestBean implements Parcelable {
    private String name;
    private String idCardNumber;
    private String picName;
    private String link;
    private String driverNumber;
    private String qualificationNumber;
    private String trailerPlateNumber;
    private String truckType;
    private String truckLicenseNumber;
    private String truckLoad;
    /**
     * Primitive, so it is 0 rather than null when never set; it is parceled with writeInt, unlike
     * the String fields.
     */
    private int authCode;
    private String info;
    private boolean forced;//是否强制 true：强制  false：不强制
    private String truckWeight;
    private String quasiTractionWeight;
    private String curbWeight;
    private String truckSize;
    private String roadNumber;
    private String establishmentName;//企业名称
    private String ownerName;//法人名称
    private String energyType;//能源类型
    private String url;
    private String engineNum;

    public String getEngineNum() {
        return engineNum;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getDriverNumber() {
        return driverNumber;
    }

    public void setDriverNumber(String driverNumber) {
        this.driverNumber = driverNumber;
    }

    public String getQualificationNumber() {
        return qualificationNumber;
    }

    public String getTruckWeight() {
        return truckWeight;
    }

    public String getQuasiTractionWeight() {
        return quasiTractionWeight;
    }

    public String getCurbWeight() {
        return curbWeight;
    }

    public String getTruckSize() {
        return truckSize;
    }

    public void setTruckWeight(String truckWeight) {
        this.truckWeight = truckWeight;
    }

    public void setQuasiTractionWeight(String quasiTractionWeight) {
        this.quasiTractionWeight = quasiTractionWeight;
    }

    public void setCurbWeight(String curbWeight) {
        this.curbWeight = curbWeight;
    }

    public void setTruckSize(String truckSize) {
        this.truckSize = truckSize;
    }

    public void setQualificationNumber(String qualificationNumber) {
        this.qualificationNumber = qualificationNumber;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public String getTruckLicenseNumber() {
        return truckLicenseNumber;
    }

    public void setTruckLicenseNumber(String truckLicenseNumber) {
        this.truckLicenseNumber = truckLicenseNumber;
    }

    public String getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(String truckLoad) {
        this.truckLoad = truckLoad;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
    }

    public String getEstablishmentName() {
        return establishmentName;
    }

    public void setEstablishmentName(String establishmentName) {
        this.establishmentName = establishmentName;
    }

    /**
     * Keys for each document photo kind. A receiver sees only the string value, such as
     * driverLicensePic, never the constant name.
     */
    public static final String ID_CARD_FORNT_PIC = "idCardFrontPic";//身份证照片（正面）
    public static final String ID_CARD_BACK_PIC = "idCardBackPic";//身份证照片(反面)
    public static final String DRIVEFR_LICENSE_PIC = "driverLicensePic";//驾照照片
    public static final String QULIFICATION_PIC = "qualificationPic";
    public static final String TRUCK_LICENSE_PIC = "truckLicensePic";//车辆行驶证照片
    public static final String TRUCK_LICENSE_BACK_PIC = "truckBackPic";//副页
    public static final String ROAD_MSG_PIC = "roadMsgPic";

    /**
     * Leaves every String null, authCode 0 and forced false.
     */
    public TKAuthRequestBean() {
    }

    /**
     * Sets only link; all other fields keep their defaults.
     */
    public TKAuthRequestBean(String link) {
        this.link = link;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getAuthCode() {
        return authCode;
    }

    public void setAuthCode(int authCode) {
        this.authCode = authCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public String getEnergyType() {
        return energyType;
    }

    public void setEnergyType(String energyType) {
        this.energyType = energyType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picName);
        dest.writeString(this.link);
        dest.writeString(this.name);
        dest.writeString(this.idCardNumber);
        dest.writeString(this.driverNumber);
        dest.writeString(this.qualificationNumber);
        dest.writeString(this.trailerPlateNumber);
        dest.writeString(this.truckType);
        dest.writeString(this.truckLicenseNumber);
        dest.writeString(this.truckLoad);
        dest.writeString(this.truckWeight);
        dest.writeString(this.quasiTractionWeight);
        dest.writeString(this.curbWeight);
        dest.writeString(this.truckSize);
        dest.writeString(this.roadNumber);
        dest.writeString(this.establishmentName);
        dest.writeString(this.ownerName);
        dest.writeString(this.energyType);
        // authCode sits between energyType and info as an int. Reading that slot as a String would
        // misalign all the fields after it.
        dest.writeInt(this.authCode);
        dest.writeString(this.info);
        // The boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.forced ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.engineNum);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. For example, the last three
     * reads are the forced byte, then url, then engineNum.
     */
    protected TKAuthRequestBean(Parcel in) {
        this.picName = in.readString();
        this.link = in.readString();
        this.name = in.readString();
        this.idCardNumber = in.readString();
        this.driverNumber = in.readString();
        this.qualificationNumber = in.readString();
        this.trailerPlateNumber = in.readString();
        this.truckType = in.readString();
        this.truckLicenseNumber = in.readString();
        this.truckLoad = in.readString();
        this.truckWeight = in.readString();
        this.quasiTractionWeight = in.readString();
        this.curbWeight = in.readString();
        this.truckSize = in.readString();
        this.roadNumber = in.readString();
        this.establishmentName = in.readString();
        this.ownerName = in.readString();
        this.energyType = in.readString();
        this.authCode = in.readInt();
        this.info = in.readString();
        // Any nonzero byte counts as true.
        this.forced = in.readByte() != 0;
        this.url = in.readString();
        this.engineNum = in.readString();
    }

    /**
     * Android uses this static field, which must be public and named CREATOR, to rebuild instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<TKAuthRequestBean> CREATOR = new Parcelable.Creator<TKAuthRequestBean>() {
        @Override
        public TKAuthRequestBean createFromParcel(Parcel source) {
            return new TKAuthRequestBean(source);
        }

        @Override
        public TKAuthRequestBean[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new TKAuthRequestBean[size];
        }
    };
}
