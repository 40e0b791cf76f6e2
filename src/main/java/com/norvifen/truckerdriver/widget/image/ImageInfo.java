package com.norvifen.truckerdriver.widget.image;

import java.io.Serializable;

/**
 * A picture of a forum post: its address and its size in pixels.
 */
public class ImageInfo implements Serializable {
    public String url;
    public float width;
    public float height;
}
