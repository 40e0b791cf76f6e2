/*
 * Builds an encrypted request and hands it to TKCloud.safeCheckRoleAndSendSms with the caller's
 * callback. The flow first fetches a public key and timestamp, then generates a random AES key. It
 * encrypts the model's JSON with that AES key and RSA-encrypts the AES key with the fetched public
 * key. The class is a lazily created singleton reached through getInstance.
 */
package com.norvifen.truckerdriver.utils.encryption;

import android.content.Context;

import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.jalvalor.sdk.TKAESRSAModel;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKPublicKey;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.Convert;
import com.jalvalor.sdk.callback.TKGetCallback;

/**
 * AES加密, RSA加密util
 */

public class AESRSAUtils {


    private AESRSAUtils() {
    }

    /**
     * The Holder class is only initialized on the first call here, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    public static AESRSAUtils getInstance() {
        return Holder.ins;
    }


    /**
     * @param mobile   手机号
     * @param role     角色
     * @param mContext 上下文
     */
    public void encrypt(String mobile, String role, final Context mContext, TKGetCallback callback) {
        // The RSA public key and timestamp are fetched fresh on every call. On null data nothing
        // is sent and callback.onFail is called; a failed fetch goes to callback.onFail.
        TKQuery.getPayPublicKey(new TKGetCallback<TKPublicKey>() {
            @Override
            public void onSuccess(TKPublicKey data) {
                if (data != null) {
                    String publicKey = data.getPublicKey();
                    String timestamp = data.getTimestamp();
                    // The device ID is read with the captured context when the key arrives, not
                    // when encrypt was called.
                    String uniqueID = TrustDeviceManager.instance().getUniqueID(mContext);

                    // The model carries the mobile number, the server-issued timestamp, the role
                    // and the device ID.
                    TKAESRSAModel model = new TKAESRSAModel(mobile, timestamp, role, uniqueID);

                    String aesKey = AESUtils.AESKey();
                    // RsaUtils.encrypt yields null on any failure, and that value is passed on
                    // unchanged to setEnAesKey.
                    String encryptedAesKey = RsaUtils.encrypt(aesKey, publicKey);
                    // Serialization happens before setEnAesKey and setEncryptMsg run, so the
                    // encrypted message is built from the model as constructed.
                    String encryptMsg = AESUtils.getRamdomAESEncrypt(Convert.toJson(model), aesKey);
                    model.setEnAesKey(encryptedAesKey);
                    model.setEncryptMsg(encryptMsg);
                    TKCloud.safeCheckRoleAndSendSms(model, callback);
                } else {
                    callback.onFail("public key unavailable");
                }
            }

            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }
        });
    }

    private static class Holder {
        private static AESRSAUtils ins = new AESRSAUtils();
    }

}
