package com.norvifen.truckerdriver.activity.camera;

import java.util.ArrayList;

/**
 * Implemented by the host activity. Both fragments cast their context to it in onAttach.
 */
public interface IChangeF {

    /**
     * 切换拍摄和确认
     * @param tag true 显示拍摄页，false 显示确认页
     * @param urlArray 照片地址
     */
    void change(boolean tag, ArrayList<String> urlArray);
}
