/*
 * Serializable label record holding an id and a display name, read through getters only.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/** A comment or complaint label. */
public class TKTag implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
