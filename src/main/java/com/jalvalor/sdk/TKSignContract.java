/*
 * Holds a contract's name and two text bodies, appText and webText, as a Serializable value object
 * with plain getters and setters, and serialVersionUID fixes its serialization identity.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

public class TKSignContract implements Serializable {
    private static final long serialVersionUID = 47859968910144356L;

    // 合同名称
    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    private String contractName;

    public String getAppText() {
        return appText;
    }

    public void setAppText(String appText) {
        this.appText = appText;
    }

    private String appText;

    public String getWebText() {
        return webText;
    }

    public void setWebText(String webText) {
        this.webText = webText;
    }

    private String webText;

}
