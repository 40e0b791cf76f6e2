// Plain stand-in for AMap's search SDK (com.amap.api.services.core.AMapException): a small
// replacement with the result code the search listeners get on success.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
