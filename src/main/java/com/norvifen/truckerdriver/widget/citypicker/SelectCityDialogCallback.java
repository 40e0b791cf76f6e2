package com.norvifen.truckerdriver.widget.citypicker;

/**
 * Gets the province and city picked in SelectCityDialog (city null when only a province is).
 */
public interface SelectCityDialogCallback {
    void getAddress(String province, String city);
}
