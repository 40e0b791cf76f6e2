/*
 * Holds an RSA public key string together with the timestamp returned with it.
 */
package com.jalvalor.sdk;

/**
 *获取rsa加密公钥的返回数据model
 * */
public class TKPublicKey {
    private String publicKey;//rsa加密公钥
    private String timestamp;//时间戳

    public String getPublicKey() {
        return publicKey;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
