/*
 * Read-only view of one system message: text, an activity id read from the JSON key act_id, a
 * nested detail object, a scanned flag, a type string and its creation time. There are no setters,
 * so the values come only from deserialization.
 */
package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TKNewsSystem {
    private String text;

    @SerializedName("act_id")
    private String actId;

    private String id;

    private TKNewsSystemDetails detail;

    private boolean hasScan;

    private String type;

    private Date createdAt;

    public String getActId() {
        return actId;
    }

    public String getText() {
        return text;
    }

    public boolean isHasScan() {
        return hasScan;
    }

    public TKNewsSystemDetails getDetail() {
        return detail;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
