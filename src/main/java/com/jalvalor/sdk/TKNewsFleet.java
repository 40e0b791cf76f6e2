/*
 * Read-only holder of one fleet message: id, type, text and creation time, exposed through getters
 * only, with no setter or constructor in the class to fill them.
 */
package com.jalvalor.sdk;

import java.util.Date;

/** Fleet message (FLEET_JOIN_APPLY, FLEET_JOIN_SUCCESS, FLEET_JOIN_INVITE, ...). */
public class TKNewsFleet {

    private String id;
    private String type;
    private String text;
    private Date createdAt;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
