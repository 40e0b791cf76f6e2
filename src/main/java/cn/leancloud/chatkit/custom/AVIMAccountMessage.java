/*
 * Declares the transfer notice as a typed IM message. The class is registered under type 1, and
 * its two string fields are carried in the message content.
 */
package cn.leancloud.chatkit.custom;

import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.annotation.AVIMMessageField;
import cn.leancloud.im.v2.annotation.AVIMMessageType;

/**
 * Transfer notice sent to the payee after a transfer: the amount and the payer's remark.
 */
@AVIMMessageType(type = AVIMAccountMessage.ACCOUNT_MESSAGE_TYPE)
public class AVIMAccountMessage extends AVIMTypedMessage {
    /**
     * Messages of this type number are decoded as this class, so it must differ from the other
     * custom types, such as the video chat type 2.
     */
    public static final int ACCOUNT_MESSAGE_TYPE = 1;

    /**
     * The annotation names are the keys in the message content; renaming them stops already-sent
     * messages from filling these fields.
     */
    @AVIMMessageField(name = "account")
    private String account;
    @AVIMMessageField(name = "remind")
    private String remind;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
