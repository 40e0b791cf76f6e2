/*
 * Collects a truck owner's name, ID card number and three ID photo references through setters. The
 * role field is preset and has no setter, so every instance carries TRUCK_OWNER.
 */
package com.jalvalor.sdk;

public class TKTruckerOwnerApprove {
    private String name;
    private String idCardFrontPic;//身份证正面
    private String idCardBackPic;//身份证反面
    private String handheldIdcardPic;//手持身份证
    private String idCardNumber;
    private String role = "TRUCK_OWNER";

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCardFrontPic(String idCardFrontPic) {
        this.idCardFrontPic = idCardFrontPic;
    }

    public void setIdCardBackPic(String idCardBackPic) {
        this.idCardBackPic = idCardBackPic;
    }

    public void setHandheldIdcardPic(String handheldIdcardPic) {
        this.handheldIdcardPic = handheldIdcardPic;
    }
}
