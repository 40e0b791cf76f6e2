package com.jalvalor.sdk;

import java.io.Serializable;

/** The person set to collect the freight of a truck or transport. */
public class TKRepresentativeUserInfo implements Serializable {

    private String name;
    private String mobilePhoneNumber;

    public String getName() {
        return name;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }
}
