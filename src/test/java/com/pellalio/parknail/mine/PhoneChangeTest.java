/*
 * Walks a phone number change through three screens, checking the results in TestServer's store.
 * The first test inserts its own user, then goes from the show screen to the verify screen to the
 * alter screen, building each one from the intent started by the screen before it. On each of the
 * last two, enterCode requests a code, reads the code back with the store's lastCode and commits.
 * It then checks the stored mobile, the toast, the login screen and the masked number shown after
 * logging in again. The second test starts AlterPhoneActivity directly with extras and checks that
 * an invalid number neither enables the buttons nor requests a code.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.login.LoginActivity;
import com.pellalio.parknail.ui.activity.mine.AlterPhoneActivity;
import com.pellalio.parknail.ui.activity.mine.BindShowPhoneActivity;
import com.pellalio.parknail.ui.activity.mine.VerifyPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parkserver.Store;

/** Phone change: BindShowPhoneActivity, VerifyPhoneActivity (old number and its code), AlterPhoneActivity (new number and its code). */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    @Test
    public void verifiedOldNumberIsReplacedByNewOne() {
        // an account of its own, so the seeded logins keep their numbers
        Store store = TestServer.get().store();
        // The wait further down reads mobile from this returned object, so it depends on the store
        // updating this same object in place.
        JsonObject me = store.insert("users", "user_id", JsonParser.parseString("{\"username\": \"13800000077\", \"nickname\": \"换号\","
                + " \"name\": \"换号\", \"password\": \"123456\", \"mobile\": \"13800000077\", \"type\": 0, \"status\": 1, \"park_id\": 1}").getAsJsonObject());
        TestServer.loginAs("13800000077");

        Activity show = Robolectric.buildActivity(BindShowPhoneActivity.class).setup().get();
        // The middle four digits are masked: 13800000077 becomes 138 + **** + 0077.
        assertEquals("138****0077", ((TextView) show.findViewById(R.id.tv_phone)).getText().toString());
        show.findViewById(R.id.btn_alter).performClick();
        Activity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        // The verify screen is prefilled with the current number from the intent or the session,
        // so only the code has to be entered.
        assertEquals("13800000077", ((EditText) verify.findViewById(R.id.edt_phone)).getText().toString());
        enterCode(verify, "13800000077");
        // The verify screen finishing is the sign that the old number's code was accepted.
        TestServer.waitFor("the old number verified", verify::isFinishing);

        // AlterPhoneActivity is built from the intent that the verify screen started, so it
        // receives whatever that screen passed on.
        Activity alter = Robolectric.buildActivity(AlterPhoneActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        ((EditText) alter.findViewById(R.id.edt_phone)).setText("13900000077");
        enterCode(alter, "13900000077");
        TestServer.waitFor("the new number on the server", () -> "13900000077".equals(me.get("mobile").getAsString()));
        // The alter screen finishing is expected to follow the server update, together with a
        // toast and a login intent.
        TestServer.waitFor("the login screen", alter::isFinishing);
        assertEquals("请重新登录!", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(alter).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logging in with the new number and building a fresh show screen proves the session now
        // carries the changed mobile.
        TestServer.loginAs("13900000077");
        show = Robolectric.buildActivity(BindShowPhoneActivity.class).setup().get();
        assertEquals("139****0077", ((TextView) show.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void badNewNumberGetsNoCode() {
        TestServer.loginAs("13800000004");
        // These are the mobile and code extras that the alter screen is started with after a
        // verification.
        Intent intent = new Intent().putExtra("mobile", "13800000004").putExtra("code", "000000");
        Activity alter = Robolectric.buildActivity(AlterPhoneActivity.class, intent).setup().get();
        ((EditText) alter.findViewById(R.id.edt_phone)).setText("1390000");
        ((EditText) alter.findViewById(R.id.edt_code)).setText("123456");
        // The number has seven digits, so the code button stays disabled; commit stays disabled
        // even though a six-digit code is filled in.
        assertFalse(alter.findViewById(R.id.btn_code).isEnabled());
        assertFalse(alter.findViewById(R.id.btn_commit).isEnabled());
        // A null lastCode shows that no code request for this number reached the server.
        assertNull(TestServer.get().store().lastCode("1390000"));
    }

    /** Asks for a code, types the one the server sent to the number, and commits. */
    private static void enterCode(Activity screen, String mobile) {
        screen.findViewById(R.id.btn_code).performClick();
        // The code is read from the store rather than guessed, so the commit sends exactly what
        // the server issued.
        TestServer.waitFor("the code sent to " + mobile, () -> TestServer.get().store().lastCode(mobile) != null);
        ((EditText) screen.findViewById(R.id.edt_code)).setText(TestServer.get().store().lastCode(mobile));
        screen.findViewById(R.id.btn_commit).performClick();
    }
}
