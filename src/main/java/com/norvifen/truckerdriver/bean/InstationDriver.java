/*
 * Pairs an SDK in-station record with a driver-info record. No constructor sets either of them, so
 * both getters return null until their setters run.
 */
package com.norvifen.truckerdriver.bean;

import com.jalvalor.sdk.TKDriverInfo;
import com.jalvalor.sdk.TKInstation;

public class InstationDriver {
    private TKInstation mTKInstation;
    private TKDriverInfo mTKDriverInfo;
    public TKInstation getTKInstation() {
        return mTKInstation;
    }

    public void setTKInstation(TKInstation tkInstation) {
        mTKInstation = tkInstation;
    }

    public TKDriverInfo getTKDriverInfo() {
		return mTKDriverInfo;
	}

	public void setTKDriverInfo(TKDriverInfo mTKDriverInfo) {
		this.mTKDriverInfo = mTKDriverInfo;
	}	

}
