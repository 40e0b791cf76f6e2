/*
 * Hands a picture URL, together with an isTruck flag, to the implementer.
 */
package com.norvifen.truckerdriver.fragment.auth.trucker;

public interface IPicUrl {
    void getPicUrl(boolean isTruck, String url);
}
