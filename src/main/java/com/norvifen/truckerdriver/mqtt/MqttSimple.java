/*
 * Calls must come in order. setMultiTopic builds the topics from the user logged in at that
 * moment. connect then creates a client, connects with a clean session and automatic reconnect,
 * and on success subscribes every topic at QoS 1. unregisterResources tears the client down. The
 * connect listener hears once whether the first connect and subscribe both worked; later
 * reconnects subscribe again without telling it. Paho calls back on its own threads, so every
 * listener call is posted to the main looper.
 */
package com.norvifen.truckerdriver.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.utils.Dlog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A small MQTT client (Eclipse Paho) that listens for the driver's messages from the
 * weighbridge gates. It connects to MqttConfig.serverUri as MqttConfig.getClientId(device id) and
 * subscribes to each topic prefix followed by the current user's id; it reconnects and
 * subscribes again by itself. Listeners are called on the main thread.
 */
public class MqttSimple {

    private static final String TAG = "MqttSimple";
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Empty until setMultiTopic runs. subscribe sends whatever array is here at that moment, so
     * topics set after connect take effect only on the next reconnect.
     */
    private String[] mTopics = new String[0];
    private MqttAsyncClient mClient;

    public MqttSimple(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The topic prefixes to listen on; the user id is appended to each. */
    public void setMultiTopic(String... topicPrefixes) {
        TKUser user = TKUser.getCurrentUser();
        // With no user or no object id, the suffix is empty and the bare prefixes are subscribed.
        // For example, prefix "gate/" with id "u1" gives the topic "gate/u1".
        String userId = user == null || user.getObjectId() == null ? "" : user.getObjectId();
        mTopics = new String[topicPrefixes.length];
        for (int i = 0; i < topicPrefixes.length; i++) {
            mTopics[i] = topicPrefixes[i] + userId;
        }
    }

    public void connect(final MqttConnectListener connectListener, final MqttMessageArrivedListener messageListener) {
        try {
            // The client id stays the same on one device because getUniqueID keeps the id in the
            // app's preferences.
            String clientId = MqttConfig.getClientId(TrustDeviceManager.instance().getUniqueID(mContext));
            mClient = new MqttAsyncClient(MqttConfig.serverUri, clientId, new MemoryPersistence());
            mClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // With a clean session the broker keeps no subscriptions across connections,
                    // so each automatic reconnect must subscribe again. The first connect
                    // (reconnect false) is handled by onSuccess below. The null listener keeps the
                    // caller's connect listener from firing a second time.
                    if (reconnect) {
                        subscribe(null);
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    Dlog.e(TAG, "connection lost: " + cause);
                }

                @Override
                public void messageArrived(final String topic, MqttMessage message) {
                    // The payload is decoded on Paho's thread, so the main thread receives only
                    // strings.
                    final String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                    if (messageListener != null) {
                        mMainHandler.post(() -> messageListener.messageArrived(topic, text));
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            mClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    subscribe(connectListener);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    Dlog.e(TAG, "connect failed: " + e);
                    notifyConnect(connectListener, false);
                }
            });
        } catch (MqttException e) {
            // An MqttException thrown while creating or starting the client is reported in the
            // same way as an asynchronous connect failure.
            Dlog.e(TAG, "connect failed: " + e);
            notifyConnect(connectListener, false);
        }
    }

    /** Disconnects and releases the client when the screen goes away. */
    public void unregisterResources() {
        if (mClient == null) {
            return;
        }
        try {
            // Waits 0 ms for work in progress and up to 1000 ms for the disconnect, then close
            // frees the client. The field is nulled even when these throw, so a second call
            // returns early.
            mClient.disconnectForcibly(0, 1000);
            mClient.close();
        } catch (MqttException e) {
            Dlog.e(TAG, "close failed: " + e);
        }
        mClient = null;
    }

    private void subscribe(final MqttConnectListener listener) {
        int[] qos = new int[mTopics.length];
        // Every topic is subscribed at QoS 1, which is at-least-once delivery, so one gate message
        // may arrive twice.
        Arrays.fill(qos, 1);
        try {
            mClient.subscribe(mTopics, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    notifyConnect(listener, true);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    Dlog.e(TAG, "subscribe failed: " + e);
                    notifyConnect(listener, false);
                }
            });
        } catch (MqttException e) {
            Dlog.e(TAG, "subscribe failed: " + e);
            notifyConnect(listener, false);
        }
    }

    /**
     * A null listener, as on a reconnect, means the outcome is only logged.
     */
    private void notifyConnect(final MqttConnectListener listener, final boolean connected) {
        if (listener != null) {
            mMainHandler.post(() -> {
                if (connected) {
                    listener.connect();
                } else {
                    listener.connectFailure();
                }
            });
        }
    }
}
