/*
 * Read-only holder of a new-route message: its id, creation time and the TKNewsRouteDetails it
 * carries, exposed through getters only.
 */
package com.jalvalor.sdk;

import java.util.Date;

/** New-route message with the route it announces. */
public class TKNewsRoute {

    private String id;
    private Date createdAt;
    private TKNewsRouteDetails route;

    public String getId() {
        return id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public TKNewsRouteDetails getRoute() {
        return route;
    }
}
