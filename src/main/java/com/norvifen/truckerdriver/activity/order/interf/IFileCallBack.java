/*
 * Callback that receives the cached file once a download finishes.
 */
package com.norvifen.truckerdriver.activity.order.interf;

import java.io.File;

/**
 * 下载完毕返回缓存文件
 */
public interface IFileCallBack {

    void file(File file);
}
