/*
 * Computes an HMAC-SHA1 signature of text under key, with both encoded as UTF-8, and returns it as
 * Base64. It throws if HmacSHA1 is unavailable or the key is rejected.
 */
package com.obbevex.library_middle;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Tool {
    public static String macSignature(String text, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        Charset utf8Cs = Charset.forName("UTF-8");
        final Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec sk = new SecretKeySpec(key.getBytes(utf8Cs), "HmacSHA1");
        mac.init(sk);
        final byte[] hmac = mac.doFinal(text.getBytes(utf8Cs));

        // NO_WRAP keeps the Base64 output on one line with no trailing newline.
        return new String(Base64.encode(hmac, Base64.NO_WRAP),utf8Cs);
    }
}
