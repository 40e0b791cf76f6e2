package com.jalvalor.sdk;

import java.io.Serializable;

/** OCR result of a qualification certificate (parsed with fastjson, hence the setter). */
public class TKQualification implements Serializable {

    private String certificateNumber;

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }
}
