package com.norvifen.truckerdriver.utils.login;

/**
 * The WeChat authorization data exported by the share SDK (JSON), as far as login uses it.
 */
public class WxBean {

    private String unionid;
    private String icon;

    public String getUnionid() {
        return unionid;
    }

    public String getIcon() {
        return icon;
    }
}
