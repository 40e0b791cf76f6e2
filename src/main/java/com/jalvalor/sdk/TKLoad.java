/*
 * Serializable holder for a truck description: load type, truck name and type, load number,
 * weight, plate, size, owner company, certification date, verifying office, province and an image
 * URL.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

public class TKLoad implements Serializable {

    private static final long serialVersionUID = 8474639477642984087L;
    /**
     * Every field is a String with a matching getter and setter, and any field not set stays null.
     */
    private String loadType;
    private String truckName;
    private String truckType;
    private String loadNumber;
    /**
     * Weight and size are strings, so they are stored exactly as given and never parsed or
     * compared here.
     */
    private String weight;
    private String plateNumber;
    private String truckSize;
    private String ownerCompany;
    /**
     * certificationDate is a plain string, not a Date, so its format is whatever the setter
     * receives.
     */
    private String certificationDate;
    private String verifyOffice;
    private String loadProvince;
    /**
     * imageUrl is stored as given; nothing here loads or checks it.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLoadProvince() {
        return loadProvince;
    }

    public void setLoadProvince(String loadProvince) {
        this.loadProvince = loadProvince;
    }

    public String getCertificationDate() {
        return certificationDate;
    }

    public void setCertificationDate(String certificationDate) {
        this.certificationDate = certificationDate;
    }

    public String getOwnerCompany() {
        return ownerCompany;
    }

    public void setOwnerCompany(String ownerCompany) {
        this.ownerCompany = ownerCompany;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public String getTruckName() {
        return truckName;
    }

    public void setTruckName(String truckName) {
        this.truckName = truckName;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public String getLoadNumber() {
        return loadNumber;
    }

    public void setLoadNumber(String loadNumber) {
        this.loadNumber = loadNumber;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getTruckSize() {
        return truckSize;
    }

    public void setTruckSize(String truckSize) {
        this.truckSize = truckSize;
    }

    public String getVerifyOffice() {
        return verifyOffice;
    }

    public void setVerifyOffice(String verifyOffice) {
        this.verifyOffice = verifyOffice;
    }
}
