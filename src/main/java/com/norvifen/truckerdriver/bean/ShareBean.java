/*
 * Carries the values one share action may need, in public mutable fields. Because it is
 * Serializable, it can be put into an Intent extra or a Bundle.
 */
package com.norvifen.truckerdriver.bean;

import java.io.Serializable;

/**
 *分享时的属性，方便为后面的每个分享方式准备各自需要的参数
 */

public class ShareBean implements Serializable {
    public String title;//标题
    public String url;//链接
    public String text;//内容
    public String imageUrl;//图片链接
    public String imagePath;//图片路径

    public String titleUrl;

    public ShareBean() {
    }

    /**
     * The parameter order (title, text, url, imageUrl, imagePath, titleUrl) differs from the order
     * the fields are declared in. Callers must follow the parameter order.
     */
    public ShareBean(String title, String text, String url, String imageUrl, String imagePath, String titleUrl) {
        this.title = title;
        this.url = url;
        this.text = text;
        this.imageUrl = imageUrl;
        this.titleUrl = titleUrl;
        this.imagePath = imagePath;
    }

    /**
     * This constructor leaves imageUrl, imagePath and titleUrl null.
     */
    public ShareBean(String title, String text, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }
}
