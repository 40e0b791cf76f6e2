/*
 * Describes a representative truck: the driver's contact details and name, the company, plate and
 * license numbers, photo addresses, and numeric weight, load and axle values. It holds data only
 * and does not implement Serializable, unlike most of the other models in this package.
 */
package com.jalvalor.sdk;

/***
 * 代表车数据
 */
public class TKRepresentativeTruckDetail {
    /**
     * This id is an int, while the other models here keep their ids as strings.
     */
    private int id;
    //手机号
    private String mobilePhoneNumber;
    //　姓名
    private String name;
    //车重
    private int truckWeight;
    //　车牌
    private String trailerPlateNumber;
    //公司名称
    private String establishmentName;
    //车型
    private String truckType;
    //车行驶证照
    private String truckLicensePic;
    //轴数
    private int shaftNumber;
    //核定载重
    private int truckLoad;
    //头车照
    private String headIcon;
    //road证照
    private String roadMsgPic;
    //road编号证
    private String roadNumber;
    //行车证编号
    private String truckLicenseNumber;
    //轴数类型
    private String shaftNumberType;

    //车型
    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    //车行驶证照
    public String getTruckLicensePic() {
        return truckLicensePic;
    }

    public void setTruckLicensePic(String truckLicensePic) {
        this.truckLicensePic = truckLicensePic;
    }

    /**
     * The axle count is numeric here, next to the separate string shaftNumberType. The ticket
     * class keeps its axle count as a string.
     */
    public int getShaftNumber() {
        return shaftNumber;
    }

    public void setShaftNumber(int shaftNumber) {
        this.shaftNumber = shaftNumber;
    }

    /**
     * Rated load as an int, so an absent value reads as 0.
     */
    public int getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(int truckLoad) {
        this.truckLoad = truckLoad;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getRoadMsgPic() {
        return roadMsgPic;
    }

    public void setRoadMsgPic(String roadMsgPic) {
        this.roadMsgPic = roadMsgPic;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getEstablishmentName() {
        return establishmentName;
    }

    public void setEstablishmentName(String establishmentName) {
        this.establishmentName = establishmentName;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    /**
     * A primitive id cannot be null, so 0 is what an unset id reads as.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Truck weight is an int, so it can be compared directly with truckLoad without parsing.
     */
    public int getTruckWeight() {
        return truckWeight;
    }

    public void setTruckWeight(int truckWeight) {
        this.truckWeight = truckWeight;
    }

    //road编号证
    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
    }

    //行车证编号
    public String getTruckLicenseNumber() {
        return truckLicenseNumber;
    }

    public void setTruckLicenseNumber(String truckLicenseNumber) {
        this.truckLicenseNumber = truckLicenseNumber;
    }

    //轴数类型
    public String getShaftNumberType() {
        // Kept apart from shaftNumber: this is a type label, while shaftNumber is a count.
        return shaftNumberType;
    }

    public void setShaftNumberType(String shaftNumberType) {
        this.shaftNumberType = shaftNumberType;
    }
}
