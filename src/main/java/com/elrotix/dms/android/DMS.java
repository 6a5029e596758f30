/*
 * Wraps one shared Paho MQTT Android client and its connect options in static fields, so the whole
 * app uses a single broker session. init or init2 must run first: they build the client, the
 * options and the message callback, and every other method dereferences those fields. Publishing
 * and subscribing all use QoS 1. disconnect releases the client's Android resources before it
 * reports back to the caller.
 */
package com.elrotix.dms.android;

import android.content.Context;
import android.provider.Settings;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public class DMS {
    /**
     * Set by init or init2 and null until one of them runs, so any earlier call throws
     * NullPointerException.
     */
    private static MqttAndroidClient cli_;
    /**
     * Built together with the client and used only by connect.
     */
    private static MqttConnectOptions opt_;

    public static void init(Context context, String topic, String token, MqttCallback callback) {
        // The client id is "android_" plus this per-device secure setting, so it stays the same
        // across launches. With clean session off, the broker can keep that id's subscriptions and
        // queued QoS 1 messages between connections.
        String id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // A JVM system property can override the broker URI; otherwise the built-in default is
        // used.
        cli_ = new MqttAndroidClient(context, System.getProperty("parknail.mqtt", "tcp://mqtt.dms.elrotix.com:1883"), "android_" + id);
        MqttConnectOptions options = new MqttConnectOptions();
        opt_ = options;
        options.setCleanSession(false);
        opt_.setConnectionTimeout(5);
        opt_.setKeepAliveInterval(60);
        // The caller's topic argument is sent as the MQTT user name and the token as the password.
        opt_.setPassword(token.toCharArray());
        opt_.setUserName(topic);
        cli_.setCallback(callback);
    }

    /**
     * Same setup as init, but the caller supplies the client id instead of having it derived from
     * the device.
     */
    public static void init2(Context context, String topic, String token, String clientId, MqttCallback callback) {
        cli_ = new MqttAndroidClient(context, System.getProperty("parknail.mqtt", "tcp://mqtt.dms.elrotix.com:1883"), clientId);
        MqttConnectOptions options = new MqttConnectOptions();
        opt_ = options;
        options.setCleanSession(false);
        opt_.setConnectionTimeout(5);
        opt_.setKeepAliveInterval(60);
        opt_.setPassword(token.toCharArray());
        opt_.setUserName(topic);
        cli_.setCallback(callback);
    }

    public static IMqttDeliveryToken publish(String topic, byte[] message, IMqttActionListener callback) throws MqttException, MqttPersistenceException {
        // Publishes at QoS 1 and not retained; the empty string is the user context carried on the
        // returned token.
        return cli_.publish(topic, message, 1, false, "", callback);
    }

    public static IMqttToken subscribe(String topic, IMqttActionListener callback) throws MqttException {
        return cli_.subscribe(topic, 1, "", callback);
    }

    public static IMqttToken subscribe(String[] topics, IMqttActionListener callback) throws MqttException {
        // Paho needs one QoS per topic, so a parallel array filled with 1 is built. An empty topic
        // array gives an empty QoS array.
        int[] qos = new int[topics.length];
        for (int i = 0; i < topics.length; i++) {
            qos[i] = 1;
        }
        return cli_.subscribe(topics, qos, "", callback);
    }

    public static IMqttToken unsubscribe(String topic, IMqttActionListener callback) throws MqttException {
        return cli_.unsubscribe(topic, "", callback);
    }

    public static IMqttToken unsubscribe(String[] topics, IMqttActionListener callback) throws MqttException {
        return cli_.unsubscribe(topics, "", callback);
    }

    public static IMqttToken connect(IMqttActionListener callback) throws MqttException {
        // Uses the options prepared by init or init2, so either must have run before connecting.
        return cli_.connect(opt_, "", callback);
    }

    public static IMqttToken disconnect(final IMqttActionListener callback) throws MqttException {
        return cli_.disconnect("", new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // Resources are released on both outcomes before the caller's listener is
                // notified, and that listener may be null.
                DMS.cli_.unregisterResources();
                if (callback != null) {
                    callback.onSuccess(asyncActionToken);
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                DMS.cli_.unregisterResources();
                if (callback != null) {
                    callback.onFailure(asyncActionToken, exception);
                }
            }
        });
    }
}
