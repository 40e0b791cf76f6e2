package com.jalvalor.sdk;

import java.io.Serializable;

/** A fleet the driver belongs to, with its owner. */
public class TKTruckerFleet implements Serializable {

    private String id;
    private String name;
    private TKUser owner;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TKUser getOwner() {
        return owner;
    }
}
