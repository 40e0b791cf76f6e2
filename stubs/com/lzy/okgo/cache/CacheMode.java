// Stand-in for OkGo 3.x's cache.CacheMode (not served): a small replacement with the one mode the
// project uses; the replacement never caches.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
