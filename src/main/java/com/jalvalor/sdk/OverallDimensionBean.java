package com.jalvalor.sdk;

/** The same bean for OCRsultModel; everything is in com.jalvalor.sdk.model.OverallDimensionBean. */
public class OverallDimensionBean extends com.jalvalor.sdk.model.OverallDimensionBean {
}
