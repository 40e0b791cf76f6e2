package com.jalvalor.sdk;

/**
 * Body of the SMS request (safeCheckRoleAndSendSms). AESRSAUtils serializes it while enAesKey and
 * encryptMsg are still null, encrypts that JSON with a random AES key (encryptMsg) and sends the
 * key RSA-encrypted with the server's public key (enAesKey).
 */
public class TKAESRSAModel {

    private String mobile;
    private String timestamp;
    private String role;
    private String uniqueId;
    private String enAesKey;
    private String encryptMsg;

    public TKAESRSAModel(String mobile, String timestamp, String role, String uniqueId) {
        this.mobile = mobile;
        this.timestamp = timestamp;
        this.role = role;
        this.uniqueId = uniqueId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getRole() {
        return role;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getEnAesKey() {
        return enAesKey;
    }

    public void setEnAesKey(String enAesKey) {
        this.enAesKey = enAesKey;
    }

    public String getEncryptMsg() {
        return encryptMsg;
    }

    public void setEncryptMsg(String encryptMsg) {
        this.encryptMsg = encryptMsg;
    }
}
