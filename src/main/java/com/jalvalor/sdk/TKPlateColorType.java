package com.jalvalor.sdk;

import java.io.Serializable;

/** A plate colour or an energy type: the English key sent to the server, the Chinese name shown, and an icon. */
public class TKPlateColorType implements Serializable {

    private String enName;
    private String chnName;
    private String picUrl;

    public String getEnName() {
        return enName;
    }

    public String getChnName() {
        return chnName;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
