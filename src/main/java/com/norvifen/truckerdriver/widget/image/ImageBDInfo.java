package com.norvifen.truckerdriver.widget.image;

import java.io.Serializable;

/**
 * Where a thumbnail sits on the screen (left, top, width, height), the start of the zoom into
 * the image detail.
 */
public class ImageBDInfo implements Serializable {
    public int x;
    public int y;
    public float width;
    public float height;
}
