/*
 * Formats a Baidu static-map URL at zoom 18, using the same center string both as map centre and
 * as the red marker position.
 */
package com.norvifen.truckerdriver.util;

public class StaticMapUtil {
    public static String getSimpleStaticMapUrl(String ak, String mcode, String center, int width, int height) {
        return String.format("http://api.map.baidu.com/staticimage/v2?ak=%s&mcode=%s&center=%s&markers=%s&width=%s&height=%s&zoom=18&dpiType=ph&markerStyles=l,A,0xff0000", ak, mcode, center, center, width, height);
    }
}
