/*
 * One join request as five read-only strings. There is no constructor or setter, so nothing in
 * this class assigns or changes them.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/** A driver's request to join the captain's fleet. */
public class TKFleetJoinMsg implements Serializable {

    private String id;
    private String userName;
    private String userPhone;
    private String platNum;
    private String headIcon;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getPlatNum() {
        return platNum;
    }

    public String getHeadIcon() {
        return headIcon;
    }
}
