/*
 * Contract for a storage backend: upload a list of local paths and report their URLs through a
 * callback, and map a file name to its URL.
 */
package com.jalvalor.sdk.oss;

import android.content.Context;

import com.jalvalor.sdk.callback.TKResultCallback;

import java.util.List;

public interface BaseOssStrategy {
    void uploadFiles(Context context, List<String> pathList, TKResultCallback<List<String>> callback, boolean deleteFileAfterUpload);

    String getOssUrl(String fileName);
}
