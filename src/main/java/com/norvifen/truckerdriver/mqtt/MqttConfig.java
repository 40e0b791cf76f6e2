package com.norvifen.truckerdriver.mqtt;

/**
 * Where the weighbridge gates' MQTT broker is, and how the app names itself there.
 */
public final class MqttConfig {

    /** The broker (picked: a placeholder host; the start points it at the broker in use). */
    public static String serverUri = "tcp://mqtt.fleetapp.example:1883";

    private MqttConfig() {
    }

    /** The MQTT client id of this device: "driver_" and its unique id. */
    public static String getClientId(String deviceId) {
        return "driver_" + deviceId;
    }
}
