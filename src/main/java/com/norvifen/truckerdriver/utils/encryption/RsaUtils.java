/*
 * RSA-encrypts a string with a Base64, X.509-encoded public key and returns Base64 ciphertext. On
 * any exception it logs and returns null.
 */
package com.norvifen.truckerdriver.utils.encryption;

import android.os.Build;
import android.util.Base64;

import com.norvifen.truckerdriver.utils.Dlog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    public static String encrypt(String mobile, String publicKeyString) {
        try {
            byte[] publicKeyByte = android.util.Base64.decode(publicKeyString, Base64.NO_WRAP);
            KeyFactory kf = null;
            // From Android P on, requesting the BC provider by name is restricted, so the default
            // provider lookup is used there; older versions name BC explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                kf = KeyFactory.getInstance("RSA");

            } else {
                kf = KeyFactory.getInstance("RSA", "BC");
            }
            PublicKey key = kf.generatePublic(new X509EncodedKeySpec(publicKeyByte));

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // With PKCS#1 v1.5 padding the input must fit the key size minus 11 bytes, for example
            // 245 bytes for a 2048-bit key. Longer input throws and ends in null.
            return android.util.Base64.encodeToString(cipher.doFinal(mobile.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            Dlog.e("rsa", "RSA加密出错:" + e.getMessage());
        }
        return null;
    }
}
