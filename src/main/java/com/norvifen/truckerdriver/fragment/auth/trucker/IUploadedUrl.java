/*
 * Hands a single URL string to the implementer through uploadUrl.
 */
package com.norvifen.truckerdriver.fragment.auth.trucker;

public interface IUploadedUrl {
    void uploadUrl(String url);
}
