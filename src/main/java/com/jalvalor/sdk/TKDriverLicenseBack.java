/*
 * Serializable holder for one image result: a success flag, an image URL and an archive_no string,
 * with plain getters and setters and no other behaviour.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

//图片的不同面
public class TKDriverLicenseBack implements Serializable {

    /**
     * 系列化Id
     */
    private static final long serialVersionUID = -7980882043263375411L;

    /**
     * 是否为同一辆车的证件。
     */
    private boolean success;
    /**
     * imageUrl and archive_no stay null until set, while success defaults to false, so an unset
     * object reads as not successful.
     */
    private String imageUrl;
    private String archive_no;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getArchive_no() {
        return archive_no;
    }

    public void setArchive_no(String archive_no) {
        this.archive_no = archive_no;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
