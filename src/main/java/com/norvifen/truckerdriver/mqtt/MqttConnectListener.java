package com.norvifen.truckerdriver.mqtt;

/**
 * The outcome of MqttSimple.connect, called on the main thread.
 */
public interface MqttConnectListener {

    /** Connected and subscribed. */
    void connect();

    void connectFailure();
}
