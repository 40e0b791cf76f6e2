/*
 * Serializable holder for an insurance offer with a main part and an additional part, each with a
 * name, a description and a rate stored as a double.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

public class TKInsurance implements Serializable {

    private static final long serialVersionUID = 2482098537947940425L;
    private String id;
    private String mainName;
    private String additionName;
    private String mainDescription;
    private String additionDescription;
    /**
     * The setters accept any double and enforce no range or unit for either rate.
     */
    private double mainRate;
    private double additionRate;


    /**
     * Exposes id under the name getObjectId; this class has no setter for id, so it stays null
     * unless filled by means outside the class.
     */
    public String getObjectId() {
        return id;
    }

    public String getMainName() {
        return mainName;
    }

    public String getMainDescription() {
        return mainDescription;
    }


    public String getAdditionName() {
        return additionName;
    }

    public String getAdditionDescription() {
        return additionDescription;
    }

    public double getMainRate() {
        return mainRate;
    }

    public double getAdditionRate() {
        return additionRate;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public void setMainDescription(String mainDescription) {
        this.mainDescription = mainDescription;
    }

    public void setAdditionName(String additionName) {
        this.additionName = additionName;
    }

    public void setAdditionDescription(String additionDescription) {
        this.additionDescription = additionDescription;
    }

    public void setMainRate(double mainRate) {
        this.mainRate = mainRate;
    }

    public void setAdditionRate(double additionRate) {
        this.additionRate = additionRate;
    }

}
