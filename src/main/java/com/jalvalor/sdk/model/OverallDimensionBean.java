package com.jalvalor.sdk.model;

import java.io.Serializable;

/** Overall dimension of a vehicle as the OCR of its licence reads it, e.g. "4200x1800x2000mm". */
public class OverallDimensionBean implements Serializable {

    private String overallDimension;

    public String getOverallDimension() {
        return overallDimension;
    }
}
