package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Wallet or sign-up message of the message centre. type tells the kind (FARE, WITHDRAWAL,
 * SIGN_UP_PASS, ...), detail carries the amount in cents for money messages.
 */
public class TKNewsWallet {

    private String id;
    private String type;
    private String text;
    @SerializedName("act_id")
    private String actId;
    private Date createdAt;
    private Detail detail;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getActId() {
        return actId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private long amount;
        private String status;
        private Transport transport;

        public long getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public Transport getTransport() {
            return transport;
        }
    }

    /** The transport a fare was paid for. */
    public static class Transport {
        private String trailerPlateNumber;
        private String mobilePhoneNumber;
        private String name;

        public String getTrailerPlateNumber() {
            return trailerPlateNumber;
        }

        public String getMobilePhoneNumber() {
            return mobilePhoneNumber;
        }

        public String getName() {
            return name;
        }
    }
}
