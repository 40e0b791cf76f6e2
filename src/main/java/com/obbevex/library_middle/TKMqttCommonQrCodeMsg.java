package com.obbevex.library_middle;

import java.io.Serializable;

/**
 * A weighbridge gate's answer to a scanned driver QR code, received over MQTT as JSON: whether
 * the code was accepted (status) and the barrier opened (is_barrier), a description, the reason of
 * a failure, and the driver it found.
 */
public class TKMqttCommonQrCodeMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean status;
    private boolean is_barrier;
    private String desc;
    private String reason;
    private String username;
    private String phone;
    private String plat_num;

    public boolean isStatus() {
        return status;
    }

    public boolean isIs_barrier() {
        return is_barrier;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlat_num() {
        return plat_num;
    }
}
