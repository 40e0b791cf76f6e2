/*
 * Holds the text read from an image by recognition, plus the image's rotation angle. The fields
 * are grouped by their existing comments into identity-card, vehicle-licence and driving-licence
 * sections, all in one flat class. The class has only getters and no setters or constructor, so no
 * shown code assigns any field. The one exception is getOverallDimension, which fills in its own
 * field. Fields that were never filled read as null, false or 0.
 */
package com.jalvalor.sdk;

public class OCRsultModel {


    /*
    * 图片旋转角度
    */
    private int angle;

    //身份证
    private String name;
    /**
     * The identity number is kept as text, and numberValid beside it is a separate flag that
     * nothing here computes from this string.
     */
    private String number;
    private String authority;
    private String sex;

    /**
     * Defaults to false, so a result whose flag was never filled reads the same as a number judged
     * invalid.
     */
    private boolean numberValid;

    /**
     * birth in this group and birthDay in the driving-licence group are separate fields, and
     * nothing here copies one into the other.
     */
    private String birth;
    private String address;
    /**
     * nationality here and country in the driving-licence group are likewise separate, so each
     * must be read from the group it was filled for.
     */
    private String nationality;


    //行驶证
    private String type;        //品牌型号
    private String vehicleType; //车辆类型
    private String engineNum;  //发动机号码
    private String issueDate; //发证日期
    private String vin;    //车辆识别代号（车架号）
    private String owner; //所有人
    private String model;
    private String registerDate;  //注册日期
    private String plateNum; //号牌号码
    private String useCharacter;   //使用性质
    private String approvedLoad;
    private String grossMass; //总质量（公斤）
    /**
     * May stay null in the field itself, but the getter replaces null with an empty bean, so
     * readers should go through getOverallDimension.
     */
    private OverallDimensionBean overallDimension;
    private String tractionMass; //准牵引总质量（公斤）
    private String fileNum; //档案编号
    private String unladenMass; //整备质量（公斤）
    /**
     * An int that defaults to 0, so an unset capacity cannot be told apart from a real capacity of
     * 0. The spelling with three p's is also used by the getter.
     */
    private int appprovedPassengerCapacity; //核定载客（人）
    private String validStartTime;  //有效期开始时间
    private String validEndTime; //有效期结束时间


    //驾驶证
    private String country; //国籍
    private String drivingModel;    //准驾车型
    private String birthDay; //出生日期
    private String firstGetTime; //初次领证日期（年.月）
    private String qualificationNumber; //资格证号
    private String qualificationCategory; //准驾类型
    private String province; //发证机关
    private String loadType;  //货物分类（水箱、重货、轻货等）
    private String verifyOffice; //验证住所
    private String truckSize; //车身尺寸（长/宽/高）（整型）
    private String truckType; //车辆类型（平板、仓栅、箱式等）
    private String roadNum;  //运营线路
    private String establishmentName; //经营企业名称
    private String truckModel; //车辆品牌/型号
    private String truckTonnage;  //车辆吨位（整型）
    private String certificationDate;  //证书核发日期



    /**
     * Returns 0 when the angle was never filled, because an int field defaults to zero.
     */
    public int getAngle() {
        return angle;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAuthority() {
        return authority;
    }

    public String getSex() {
        return sex;
    }

    public boolean isNumberValid() {
        return numberValid;
    }

    public String getBirth() {
        return birth;
    }

    public String getAddress() {
        return address;
    }

    public String getNationality() {
        return nationality;
    }

    public String getType() {
        return type;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getVin() {
        return vin;
    }

    public String getOwner() {
        return owner;
    }

    public String getModel() {
        return model;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getUseCharacter() {
        return useCharacter;
    }

    public String getApprovedLoad() {
        return approvedLoad;
    }

    public String getGrossMass() {
        return grossMass;
    }

    /**
     * On first call, when the field is still null, it stores a new empty OverallDimensionBean.
     * Every later call returns that same stored instance, so this getter never returns null.
     */
    public OverallDimensionBean getOverallDimension() {
        if (overallDimension == null){
            overallDimension = new OverallDimensionBean();
        }
         return overallDimension;
    }

    public String getTractionMass() {
        return tractionMass;
    }

    public String getFileNum() {
        return fileNum;
    }

    public String getUnladenMass() {
        return unladenMass;
    }

    public int getAppprovedPassengerCapacity() {
        return appprovedPassengerCapacity;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public String getCountry() {
        return country;
    }

    public String getDrivingModel() {
        return drivingModel;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getFirstGetTime() {
        return firstGetTime;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public String getQualificationNumber() {
        return qualificationNumber;
    }

    public String getQualificationCategory() {
        return qualificationCategory;
    }

    public String getProvince() {
        return province;
    }

    public String getLoadType() {
        return loadType;
    }

    public String getVerifyOffice() {
        return verifyOffice;
    }

    public String getTruckSize() {
        return truckSize;
    }

    public String getTruckType() {
        return truckType;
    }

    public String getRoadNum() {
        return roadNum;
    }

    public String getEstablishmentName() {
        return establishmentName;
    }

    public String getTruckModel() {
        return truckModel;
    }

    public String getTruckTonnage() {
        return truckTonnage;
    }

    public String getCertificationDate() {
        return certificationDate;
    }
}
