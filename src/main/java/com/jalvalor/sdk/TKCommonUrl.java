/*
 * Read-only holder for a url, a key and an int useCache value, with getters only.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

public class TKCommonUrl implements Serializable {
    private String url;
    private String key;
    private int useCache;

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public int getUseCache() {
        return useCache;
    }
}
