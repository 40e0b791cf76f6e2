/*
 * Builds a Baidu static-map image URL centred on the vehicle and caches it, reusing the cached URL
 * until the position moves far enough. A single lazily created instance holds the anchor point and
 * the URL. getSimpleStaticMapUrl compares each new point with the anchor and rebuilds the URL only
 * when latitude or longitude differs by 0.0048 or more, moving the anchor to the new point.
 */
package com.norvifen.truckerdriver.util;

import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKPoint;

public class StaticMapManager {

    private static StaticMapManager intance;

    private StaticMapManager() {
    }


    /**
     * Anchor position that the cached URL was built for; setLastPoint replaces it without touching
     * mapUrl, so the old URL stays cached until the threshold is crossed.
     */
    private TKPoint lastPoint = null;
    //当前静态地图地址
    private String mapUrl;

    public static synchronized StaticMapManager getIntance() {
        if (intance == null) {
            intance = new StaticMapManager();
        }
        return intance;
    }

    public void setLastPoint(TKPoint lastPoint) {
        this.lastPoint = lastPoint;
    }

    public String getSimpleStaticMapUrl(String ak, String mcode, TKPoint currentPoint, int width, int height) {
        if (lastPoint != null) {
            // Example: anchor latitude 30.0000 and current 30.0050 differ by 0.0050, which is at
            // least 0.0048, so the URL is rebuilt; current 30.0030 keeps the cached URL.
            if (Math.abs(lastPoint.getLatitude() - currentPoint.getLatitude()) >= 0.0048 || Math.abs(lastPoint.getLongitude() - currentPoint.getLongitude()) >= 0.0048) {
                this.lastPoint = currentPoint;
                mapUrl = String.format("http://api.map.baidu.com/staticimage/v2?ak=%s&mcode=%s&center=%s&markers=%s&width=%s&height=%s&zoom=18&dpiType=ph&markerStyles=l,A,0xff0000", ak, mcode, currentPoint.toString(), currentPoint.toString(), width, height);
            } else {
                // Within the threshold a URL is built only if none is cached yet, so new width or
                // height values are ignored once a URL exists.
                if (StringUtils.isBlank(mapUrl)) {
                    mapUrl = String.format("http://api.map.baidu.com/staticimage/v2?ak=%s&mcode=%s&center=%s&markers=%s&width=%s&height=%s&zoom=18&dpiType=ph&markerStyles=l,A,0xff0000", ak, mcode, lastPoint.toString(), lastPoint.toString(), width, height);
                }
            }
        } else {
            // First call: the current point becomes the anchor.
            lastPoint = currentPoint;
            if (StringUtils.isBlank(mapUrl)) {
                mapUrl = String.format("http://api.map.baidu.com/staticimage/v2?ak=%s&mcode=%s&center=%s&markers=%s&width=%s&height=%s&zoom=18&dpiType=ph&markerStyles=l,A,0xff0000", ak, mcode, currentPoint.toString(), currentPoint.toString(), width, height);
            }
        }

        return mapUrl;

    }
}
