/*
 * Feeds MyIntentService the intents the Getui SDK would send, and checks what the service does
 * with them. A JSON payload becomes a notification whose tap intent opens the screen for its type.
 * A user-type push reloads the user before notifying. An empty payload posts nothing. A client id
 * is kept locally and later sent to the server by MainActivity. deliver builds and runs the
 * service for one intent, while notifications and latestNotification read what it posted through
 * the shadow NotificationManager.
 */
package com.pellalio.parknail.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.baselib.push.MyIntentService;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.home.RechargeActivity;
import com.pellalio.parknail.ui.activity.login.CompanyApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

/** Getui deliveries to MyIntentService: PUSH_MESSAGE broadcast, notification, tap target; the client id. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageIsPostedAsNotificationWhoseTapOpensTheTypedScreen() {
        TestServer.loginAs("13800000004");
        // A type 5 push is expected to open RechargeActivity, with its child_type carried into the
        // state extra: 2 here, and 3 for the later push.
        deliver(GTIntentService.EXTRA_PAYLOAD,
                "{\"type\":5,\"child_type\":2,\"type_id\":9,\"is_user\":1,\"title\":\"水费到账\",\"content\":\"充值成功\"}");
        Notification n = latestNotification();
        assertEquals("水费到账", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent stored in the PendingIntent without firing it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RechargeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("state", 0));

        // a later notice to the same screen leaves each notice shown its own target
        deliver(GTIntentService.EXTRA_PAYLOAD,
                "{\"type\":5,\"child_type\":3,\"type_id\":10,\"is_user\":1,\"title\":\"卡费到账\",\"content\":\"充值成功\"}");
        TestServer.waitFor("the later notice", () -> notifications().getAllNotifications().stream().anyMatch(x -> "卡费到账".equals(x.extras.getString(Notification.EXTRA_TITLE))));
        for (Notification shown : notifications().getAllNotifications()) {
            // Each notification keeps its own state, 3 for the later one and 2 for the first. If
            // both shared one PendingIntent whose extras had been replaced, the first would read 3
            // as well.
            assertEquals("卡费到账".equals(shown.extras.getString(Notification.EXTRA_TITLE)) ? 3 : 2, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("state", 0));
        }
    }

    @Test
    public void typeEightUserPushRefreshesTheUserBeforeNotifying() {
        TestServer.loginAs("13800000003");
        // the park turned the company's application down
        JsonObject company = TestServer.get().store().find("users", "user_id", 3).getAsJsonObject("company");
        company.addProperty("status", 2);
        Notification n;
        try {
            deliver(GTIntentService.EXTRA_PAYLOAD, "{\"type\":8,\"type_id\":3,\"is_user\":1,\"title\":\"入驻审核\",\"content\":\"未通过\"}");
            n = latestNotification();
        } finally {
            company.addProperty("status", 1);
        }
        // The cached user already holds status 2, so the service reloaded the user from the server
        // as part of handling the push.
        assertEquals(2, UserConfig.getUserInfo().getCompany().getStatus());
        assertEquals(CompanyApplyActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void blankMessagePostsNothing() {
        deliver(GTIntentService.EXTRA_PAYLOAD, "");
        // The main looper is idled so that anything the service posted has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void clientIdIsStoredAndSentToTheServer() {
        deliver(GTIntentService.EXTRA_CLIENT_ID, "cid-4711");
        // The client id is read back without waiting, so it is stored during the start command
        // itself.
        assertEquals("cid-4711", UserConfig.getGetuiId());
        // a login sets the flag; MainActivity sends the id when the login screen brings it back
        TestServer.loginAs("13800000004");
        // The flag is set by hand to the state a login leaves it in.
        UserConfig.setPushUpdate(true);
        Context app = RuntimeEnvironment.getApplication();
        // setup runs the usual creation, and newIntent then imitates the login screen returning to
        // MainActivity, which is when the stored id is sent.
        Robolectric.buildActivity(MainActivity.class).setup()
                .newIntent(new Intent(app, MainActivity.class));
        JsonObject user = TestServer.get().store().find("users", "user_id", 4);
        // push_cid appears on the server row only after the request completes, so it is polled.
        TestServer.waitFor("push_cid on the server", () -> user.has("push_cid") && "cid-4711".equals(user.get("push_cid").getAsString()));
    }

    // As the Getui stand-in delivers: an intent to the push service.
    private static void deliver(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyIntentService.class);
        // Payloads go in as UTF-8 bytes and the client id as a String, matching the types the two
        // extras carry here.
        if (extra.equals(GTIntentService.EXTRA_PAYLOAD)) intent.putExtra(extra, value.getBytes(StandardCharsets.UTF_8));
        else intent.putExtra(extra, value);
        // create followed by startCommand runs the service's handling for this one intent, with
        // start id 1.
        Robolectric.buildService(MyIntentService.class, intent).create().startCommand(0, 1);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Notification latestNotification() {
        TestServer.waitFor("a notification", () -> !notifications().getAllNotifications().isEmpty());
        // Callers read this while one notification is shown, so index 0 is the one just posted.
        return notifications().getAllNotifications().get(0);
    }
}
