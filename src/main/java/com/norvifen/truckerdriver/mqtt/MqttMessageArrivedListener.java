package com.norvifen.truckerdriver.mqtt;

/**
 * A message on a subscribed topic, its payload as UTF-8 text, called on the main thread.
 */
public interface MqttMessageArrivedListener {

    void messageArrived(String topic, String message);
}
