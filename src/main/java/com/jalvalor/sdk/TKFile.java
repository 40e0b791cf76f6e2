package com.jalvalor.sdk;

import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;

/**
 * Holds either bytes (the name/data constructors) or a url (the name/url constructor). objectId is
 * set only through its setter.
 */
public class TKFile implements Serializable {
    /**
     * 系列化id。
     */
    private static final long serialVersionUID = 1019353041588756139L;

    /**
     * Object id of the file.
     */
    private String objectId;

    /**
     * Name of the file.
     */
    private String name;

    /**
     * 网址。
     */
    private String url;

    /**
     * 文件数据。
     */
    private byte[] data;

    /**
     * Get the objectId of the file.
     */
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Get the name of the file.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the file data.
     *
     * @return The file data
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Creates a TKFile with the given name and data.
     *
     * @param name
     *          The file's name.
     * @param data
     *          The file's data.
     */
    public TKFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }


    /**
     * 根据文件字节数组创建文件。
     */
    public TKFile(byte[] data) {
        // A file built from bytes alone is named "Anonymous".
        this("Anonymous", data);
    }


    /**
     * 根据网址创建文件。
     */
    public TKFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * 通过文件获取缩略图。
     */
    public String getPicThumbnailUrl(int width, int height) {
        // Appends a resize path to url. For example, width 100 and height 80 give url +
        // "/imageView2/0/w/100/h/80". Returns null when url is null, as for files built only from
        // bytes.
        return url != null ? url + String.format("/imageView2/0/w/%d/h/%d", width, height) : null;
    }

    /**
     * 获取视频缩略图链接
     */
    public String getVideoThumbnailUrl(int width, int height) {
        // Builds a png frame at offset 1 the same way. For example, width 100 and height 80 add
        // "/vframe/png/offset/1/w/100/h/80".
        return url != null ? url + String.format("/vframe/png/offset/1/w/%d/h/%d", width, height) : null;
    }

    /**
     * Always returns false.
     */
    public boolean save() {
        return false;
    }

    /**
     * Does nothing.
     */
    public void saveInBackground(TKCallback callback) {
    }

    /**
     * Does nothing.
     */
    public void getDataInBackground(TKGetCallback<byte[]> callback) {

    }
}
