/*
 * Tests the forgotten-password flow. The screen is reached through the login screen's link, an SMS
 * code is requested and read from the store, and a new password typed twice leads back to a login
 * that succeeds with it. Mismatched passwords must leave the stored password as it was. Before
 * each test the app is logged out, and after each test user 5's password is put back to the seeded
 * value for the other tests that log in.
 */
package com.pellalio.parknail.login;

import static com.pellalio.parknail.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.login.ForgotActivity;
import com.pellalio.parknail.ui.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parkserver.Store;

/** Forgotten password: SMS code and a new password, which then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {
    private static final String MOBILE = "13800000005";
    private Store store;

    @Before
    public void loggedOut() {
        store = TestServer.get().store();
        // An empty request token means the app is logged out.
        UserConfig.setRequestToken("");
    }

    @After
    public void seededPasswordBack() {
        // Restores the seeded password even when a test changed it.
        store.find("users", "mobile", MOBILE).addProperty("password", "123456");
    }

    @Test
    public void newPasswordLogsIn() {
        ForgotActivity forgot = openWithCode();
        type(forgot, R.id.edt_password, "new654321");
        type(forgot, R.id.edt_confirm, "new654321");
        forgot.findViewById(R.id.btn_commit).performClick();
        // A successful change starts the login screen; that Intent is used to build the next
        // screen.
        Intent toLogin = TestServer.waitForStart(forgot);
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.edt_username, MOBILE);
        type(login, R.id.edt_password, "new654321");
        login.findViewById(R.id.btn_commit).performClick();
        // Logging in with the new password must reach MainActivity as this user.
        assertEquals(MainActivity.class.getName(), TestServer.waitForStart(login).getComponent().getClassName());
        assertEquals(MOBILE, UserConfig.getUserInfo().getMobile());
    }

    @Test
    public void mismatchedPasswordsChangeNothing() {
        ForgotActivity forgot = openWithCode();
        type(forgot, R.id.edt_password, "new654321");
        type(forgot, R.id.edt_confirm, "new654322");
        forgot.findViewById(R.id.btn_commit).performClick();
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // A mismatch is refused before any request, so the stored password stays the same.
        assertEquals("123456", store.find("users", "mobile", MOBILE).get("password").getAsString());
    }

    /** From the login screen's link: mobile typed, the code the server sent typed. */
    private ForgotActivity openWithCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot).performClick();
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Removes old codes so lastCode can only return the one sent for this request.
        store.smsCodes.remove(MOBILE);
        type(forgot, R.id.edt_phone, MOBILE);
        forgot.findViewById(R.id.tv_code).performClick();
        // Waits for the server to record the code before typing it in.
        TestServer.waitFor("the SMS code", () -> store.lastCode(MOBILE) != null);
        type(forgot, R.id.edt_code, store.lastCode(MOBILE));
        return forgot;
    }
}
