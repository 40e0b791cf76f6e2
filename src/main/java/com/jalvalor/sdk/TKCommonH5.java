/*
 * Read-only holder for an H5 version string, a high and low app version number, an OS name and a
 * role; nothing in the class assigns its fields.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

public class TKCommonH5 implements Serializable {

    private String H5_VERSION;
    private int APP_VERSION_HIGH;
    private int APP_VERSION_LOW;
    private String OS;
    private String role;

    public String getH5_VERSION() {
        return H5_VERSION;
    }

    public int getAPP_VERSION_HIGH() {
        return APP_VERSION_HIGH;
    }

    public int getAPP_VERSION_LOW() {
        return APP_VERSION_LOW;
    }

    public String getOS() {
        return OS;
    }

    public String getRole() {
        return role;
    }
}
