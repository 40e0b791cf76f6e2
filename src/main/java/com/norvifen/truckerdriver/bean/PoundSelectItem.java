/*
 * Holds the display data for one selectable row: a name, plus either an image URL or a drawable
 * resource id, an optional red-dot flag and text content. The constructor that is called decides
 * which of these are filled in. The other fields keep Java defaults: null, 0 or false.
 */
package com.norvifen.truckerdriver.bean;

/**
 * "我的磅单"选择卡车或司机item
 */

public class PoundSelectItem {

    private String url;
    private String name;
    /**
     * This stays 0 when the item is built with the name-only or the URL constructor. It has no
     * setter, so it can only be given at construction.
     */
    private int resId;              //图片id
    private boolean showRedPoint;   //是否显示红点
    /**
     * No constructor sets this field, so it is null until setContent is called.
     */
    private String content;         //内容

    public PoundSelectItem(String name) {
        this.name = name;
    }

    public PoundSelectItem(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public PoundSelectItem(int resId, String name, boolean showRedPoint) {
        this.name = name;
        this.resId = resId;
        this.showRedPoint = showRedPoint;
    }

    public PoundSelectItem(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
