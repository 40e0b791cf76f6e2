/*
 * Request payload for submitting authentication. It wraps a TKAuthRequestBean under data and adds
 * a completion marker, update and role settings, and truck details. It holds state only, with no
 * logic.
 */
package com.jalvalor.sdk;

public class TKAuthRequest {
    /**
     * Holds the personal and document fields; null until setData is called.
     */
    private TKAuthRequestBean data;
    private String complete;

    //个人信息相关
    private boolean update = true;//是否更新
    /**
     * No setter exists here, so every instance keeps the value TRUCKER.
     */
    private String role = "TRUCKER";

    //车主相关
    private String trailerPlateNumber;
    private String truckId;
    /**
     * truckLoad, shaftNumber, plateColor and energyType have setters but no getters in this class,
     * so they can be filled but not read back through it.
     */
    private String truckLoad;
    private String shaftNumber;
    private String plateColor;//车牌颜色
    private String energyType;//能源类型
    private String inputPlateNum;


    public String getInputPlateNum() {
        return inputPlateNum;
    }

    public void setInputPlateNum(String inputPlateNum) {
        this.inputPlateNum = inputPlateNum;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public void setEnergyType(String energyType) {
        this.energyType = energyType;
    }

    public TKAuthRequestBean getData() {
        return data;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setData(TKAuthRequestBean data) {
        this.data = data;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }


    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public void setTruckLoad(String truckLoad) {
        this.truckLoad = truckLoad;
    }

    public void setShaftNumber(String shaftNumber) {
        this.shaftNumber = shaftNumber;
    }
}
