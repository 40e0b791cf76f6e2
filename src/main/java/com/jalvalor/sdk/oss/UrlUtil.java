/*
 * Wraps URLEncoder and URLDecoder with UTF-8. A null input gives "", and an
 * UnsupportedEncodingException also leaves the result "".
 */
package com.jalvalor.sdk.oss;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtil {

    /**
     * 对URL进行编码
     */
    public static String getURLEncoderString(String url) {
        String result = "";
        if (null == url) {
            return "";
        }
        try {
            // This is form encoding, so a space becomes "+" rather than "%20".
            result = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 对URL进行解码
     */
    public static String URLDecoderString(String url) {
        String result = "";
        if (null == url) {
            return "";
        }
        try {
            // A "+" decodes to a space. A malformed "%" escape throws IllegalArgumentException,
            // which is not caught here.
            result = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
