package com.elrotix.dms.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

// DMS against the local mosquitto broker (.ci/run starts it on 127.0.0.1:1883); a library call,
// so a plain Application hosts it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DMSTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Bound before each test so that any bindService call for MqttService made during the test
        // is answered with this binder.
        bindMqttService(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("parknail.mqtt");
    }

    // Robolectric records bindService; hand it the binder of a created MqttService, as Android would.
    public static void bindMqttService(Application app) {
        Intent intent = new Intent(app, MqttService.class);
        // Builds and creates the service under Robolectric so that its onBind returns a live
        // binder for the same intent.
        MqttService service = Robolectric.buildService(MqttService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(intent));
    }

    // Runs the main looper until the condition holds, for at most 10 s.
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round checks the condition, fails once the 10 s deadline has passed, idles the main
        // looper so callbacks posted there run, and sleeps 20 ms to give other threads time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void connectSubscribePublishReceive() throws Exception {
        System.setProperty("parknail.mqtt", "tcp://127.0.0.1:1883");
        // The nanoTime suffix gives each run its own topic, so messages left on the same broker by
        // another run are not taken for this one.
        final String topic = "parknail/dms/" + System.nanoTime();
        final AtomicReference<String> received = new AtomicReference<>();
        DMS.init(app, "tenant", "token", new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String t, MqttMessage message) {
                // Only messages on this run's topic count; anything else arriving on the
                // connection is ignored.
                if (t.equals(topic)) {
                    received.set(new String(message.getPayload(), StandardCharsets.UTF_8));
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        Outcome connected = new Outcome();
        DMS.connect(connected);
        await(connected::done);
        assertTrue("connect failed: " + connected.error, connected.ok);

        Outcome subscribed = new Outcome();
        DMS.subscribe(topic, subscribed);
        await(subscribed::done);
        assertTrue(subscribed.ok);

        Outcome published = new Outcome();
        DMS.publish(topic, "hello park".getBytes(StandardCharsets.UTF_8), published);
        // The client is subscribed to its own topic, so the broker echoes the publish back. The
        // echo is awaited first and the publish listener second; both must have happened, in
        // either order, before the test moves on.
        await(() -> received.get() != null);
        assertEquals("hello park", received.get());
        await(published::done);
        assertTrue(published.ok);

        Outcome disconnected = new Outcome();
        DMS.disconnect(disconnected);
        await(disconnected::done);
        assertTrue(disconnected.ok);
    }

    @Test
    public void connectFailsWhenBrokerUnreachable() throws Exception {
        int port;
        // Binding to port 0 gets a free port from the OS. Closing the socket at once leaves
        // nothing listening there, so the connect attempt cannot succeed.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("parknail.mqtt", "tcp://127.0.0.1:" + port);
        // init2 takes a null callback here because this test checks only the connect outcome,
        // never messages.
        DMS.init2(app, "tenant", "token", "android_test", null);
        Outcome connected = new Outcome();
        DMS.connect(connected);
        await(connected::done);
        // A failed connect goes through onFailure, which leaves ok false and records the
        // exception.
        assertTrue(!connected.ok);
        assertNotNull(connected.error);
    }

    // Records the outcome of one action.
    static class Outcome implements IMqttActionListener {
        /**
         * The fields are volatile because the listener may be called on a different thread from
         * the one polling in await.
         */
        volatile boolean ok;
        volatile Throwable error;
        private volatile boolean done;

        boolean done() {
            return done;
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            ok = true;
            // done is written last in both callbacks, so once await sees it, the ok or error value
            // written before it is visible too.
            done = true;
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            error = exception;
            done = true;
        }
    }
}
