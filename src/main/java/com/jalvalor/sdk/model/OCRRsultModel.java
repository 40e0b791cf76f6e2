/*
 * Flat holder for one OCR result, returned inside TKResponse by MineNet.getOCRresult and nested in
 * NewOCRRsultModel. Every field is exposed through a plain getter, and energyType is the only one
 * with a setter. Fields that a given response does not contain keep Java defaults: null for
 * strings, 0 for ints and false for booleans. getOverallDimension is the one getter that changes
 * state.
 */
package com.jalvalor.sdk.model;

public class OCRRsultModel {

    /**旋转角度*/
    private int angle;

    /** 姓名*/
    private String name;
    /** 证件号码*/
    private String number;
    /** 签发机关*/
    private String authority;
    /**
     * Plain text; this class enforces no fixed set of values.
     */
    private String sex;
    //是否为有效身份证号码
    private boolean numberValid;
    /**
     * birth and birthDay are separate fields with their own getters; neither is derived from the
     * other.
     */
    private String birth;
    //证件详细地址
    private String address;
    /** 民族*/
    private String nationality;
    /**
     * type is kept apart from vehicleType, truckType and loadType; each is returned on its own and
     * none is checked against the others.
     */
    private String type;
    private String vehicleType;
    private String engineNum;
    /**
     * Dates such as issueDate, registerDate, firstGetTime and the validity fields are held as
     * strings; no parsing or format check happens here.
     */
    private String issueDate;
    private String vin;
    private String owner;
    private String model;
    private String registerDate;
    private String plateNum;
    private String useCharacter;
    /**
     * Loads and masses are strings, not numbers, so callers must parse them before doing
     * arithmetic.
     */
    private String approvedLoad;
    private String grossMass;
    /**
     * Nested object that may be null after parsing; getOverallDimension covers that case by
     * creating an empty one.
     */
    private OverallDimensionBean overallDimension;
    private String tractionMass;
    private String fileNum;
    private String unladenMass;
    /**
     * Unlike the mass fields, this count is an int, so a missing value reads as 0 and can't be
     * told apart from an explicit 0.
     */
    private int appprovedPassengerCapacity;
    /** 有效期开始日期*/
    private String validStartTime;
    private String country;
    private String drivingModel;
    private String birthDay;
    private String firstGetTime;
    private String validEndTime;
    private String qualificationNumber;
    private String qualificationCategory;
    private String province;
    private String loadType;
    private String verifyOffice;
    private String truckSize;
    private String truckType;
    private String roadNum;
    private String establishmentName;
    private String truckModel;
    private String truckTonnage;
    private String certificationDate;
    private String energyType;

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

    /**
     * Returns false both when the number was judged invalid and when the field was absent.
     */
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

    public OverallDimensionBean getOverallDimension() {
        // Lazily creates and stores an empty OverallDimensionBean, so callers never get null and
        // repeated calls return the same instance.
        if (overallDimension == null) {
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

    public String getEnergyType() {
        return energyType;
    }

    /**
     * The only setter, so callers can overwrite energyType after parsing; all other fields are
     * read-only from outside.
     */
    public void setEnergyType(String energyType) {
        this.energyType = energyType;
    }
}
