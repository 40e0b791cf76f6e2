package com.jalvalor.sdk;

import java.io.Serializable;

/** OCR result of the face side of a driving licence: num is the licence number (fastjson). */
public class TKDriverLicenseFace implements Serializable {

    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
