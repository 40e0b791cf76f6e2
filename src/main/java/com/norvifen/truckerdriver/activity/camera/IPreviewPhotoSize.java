/*
 * Reports a photo size and a preview size, each as width and height.
 */
package com.norvifen.truckerdriver.activity.camera;

interface IPreviewPhotoSize {

    void photoSize(int width, int height);

    void priviewSize(int width, int height);
}
