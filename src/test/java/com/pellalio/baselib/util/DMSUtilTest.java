package com.pellalio.baselib.util;

import static com.elrotix.dms.android.DMSTest.await;
import static com.elrotix.dms.android.DMSTest.bindMqttService;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

// DMSUtil against the local mosquitto broker; another client publishes to the subscribed topic.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DMSUtilTest {

    @After
    public void tearDown() {
        // Clears the broker URL set by the test so it does not carry into later tests in the same
        // JVM.
        System.clearProperty("parknail.mqtt");
    }

    private static boolean logged(String message) {
        // Matches whole messages exactly, so a log line that merely contains the text does not
        // count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DMSUtil")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void connectSubscribeReceive() throws Exception {
        System.setProperty("parknail.mqtt", "tcp://127.0.0.1:1883");
        Application app = RuntimeEnvironment.getApplication();
        bindMqttService(app);
        final String topic = "parknail/dmsutil/" + System.nanoTime();
        final AtomicReference<String> received = new AtomicReference<>();

        DMSUtil dms = DMSUtil.getInstance();
        // No separate connect call follows; the test next waits for DMSUtil's "connect onSuccess"
        // log line.
        dms.initDMS(app, "token", "tenant");
        dms.setDmsArrivedCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String t, MqttMessage message) {
                if (t.equals(topic)) {
                    received.set(new String(message.getPayload(), StandardCharsets.UTF_8));
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        // Waits on log lines rather than on a listener, since the DMSUtil calls used here take
        // none.
        await(() -> logged("connect onSuccess"));
        dms.subscribeTopic(topic);
        await(() -> logged("SubscribeTopic onSuccess"));

        // A generated client id keeps the sender from taking over DMSUtil's session on the broker,
        // and in-memory persistence writes no files.
        MqttClient sender = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        sender.connect();
        // QoS 1 and not retained: the broker delivers it to current subscribers, which include
        // DMSUtil because the subscribe was already confirmed.
        sender.publish(topic, "hello tenant".getBytes(StandardCharsets.UTF_8), 1, false);
        sender.disconnect();
        sender.close();

        await(() -> received.get() != null);
        assertEquals("hello tenant", received.get());
    }
}
