/*
 * Serializable wrapper holding a single TKContractModel with a plain getter and setter; its UID
 * value equals the one in TKContractModel.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

public class TKContract implements Serializable {
    private static final long serialVersionUID = 7364678014093006110L;

    private TKContractModel model;

    public TKContractModel getModel() {
        return model;
    }

    public void setModel(TKContractModel model) {
        this.model = model;
    }
}
