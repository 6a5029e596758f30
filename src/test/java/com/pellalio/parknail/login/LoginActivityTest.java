/*
 * Drives the login screens under Robolectric against the shared TestServer. Each test builds an
 * activity, types into its fields with type(), clicks, then polls TestServer for the asynchronous
 * reply before checking the started intent, the latest toast and UserConfig. Setup clears the
 * request token so every test begins logged out. When a test follows navigation, it takes the
 * intent from the current activity's shadow and builds the next activity from it, so screens are
 * chained by hand. The agreement test also fetches the page the WebView loaded and compares it
 * with the store's text.
 */
package com.pellalio.parknail.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.login.AgreementActivity;
import com.pellalio.parknail.ui.activity.login.CodeLoginActivity;
import com.pellalio.parknail.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Password login, code login and the agreement they link to. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void loggedOut() {
        TestServer.get();
        // An empty request token is the logged-out state the tests rely on; the refusal tests
        // assert UserConfig.isLogined() stays false from here.
        UserConfig.setRequestToken("");
    }

    @Test
    public void passwordLoginKeepsSessionAndMineTabShowsTheUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_username, "13800000004");
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.btn_commit).performClick();
        // waitForStart hands back the intent the login screen starts once the server has answered,
        // so the asserts below run after the session is saved.
        Intent next = TestServer.waitForStart(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The saved token is resolved through the server's store, proving the session belongs to
        // user 4 rather than just that some token was written.
        assertEquals(4, TestServer.get().store().userByToken(UserConfig.getRequestToken()).get("user_id").getAsInt());
        assertEquals("13800000004", UserConfig.getUserInfo().getMobile());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // MainActivity is built from the exact intent the login started, with fine location
        // already granted on the application.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.radio_mine).performClick();
        // The Mine tab fills in asynchronously, so the check polls until the name view exists, is
        // shown and holds the seeded user's name.
        TestServer.waitFor("the Mine tab", () -> {
            TextView name = main.findViewById(R.id.tv_name);
            return name != null && name.isShown() && "张三".contentEquals(name.getText());
        });
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_username, "13800000004");
        type(login, R.id.edt_password, "654321");
        login.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen must neither hold a session nor be finishing, so the user can
        // retry on it.
        assertTrue(!UserConfig.isLogined() && !login.isFinishing());
    }

    @Test
    public void codeLoginSendsACodeThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_code_login).performClick();
        // CodeLoginActivity is built from the intent the code-login link started.
        CodeLoginActivity code = Robolectric.buildActivity(CodeLoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Dropping any earlier code for this number makes lastCode return only the code this
        // test's tap caused to be sent.
        TestServer.get().store().smsCodes.remove("13800000005");
        type(code, R.id.edt_phone, "13800000005");
        code.findViewById(R.id.tv_code).performClick();
        // The send button turning disabled is taken as the sign that the server has issued the
        // code.
        TestServer.waitFor("the SMS code", () -> !code.findViewById(R.id.tv_code).isEnabled());
        type(code, R.id.edt_code, TestServer.get().store().lastCode("13800000005"));
        code.findViewById(R.id.btn_commit).performClick();
        Intent next = TestServer.waitForStart(code);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000005", UserConfig.getUserInfo().getMobile());
    }

    @Test
    public void codeLoginWithAWrongCodeIsRefused() {
        CodeLoginActivity code = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        type(code, R.id.edt_phone, "13800000005");
        code.findViewById(R.id.tv_code).performClick();
        TestServer.waitFor("the SMS code", () -> !code.findViewById(R.id.tv_code).isEnabled());
        // The wrong code only has to differ from the real one: if the server sent 000000, 111111
        // is typed instead.
        String wrong = TestServer.get().store().lastCode("13800000005").equals("000000") ? "111111" : "000000";
        type(code, R.id.edt_code, wrong);
        code.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!UserConfig.isLogined());
    }

    @Test
    public void agreementOpensFromLoginWithTheServersText() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_agreement).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        TextView title = agreement.findViewById(R.id.tv_title);
        assertTrue(title.getText().toString().endsWith("服务协议"));
        ShadowWebView web = shadowOf((android.webkit.WebView) agreement.findViewById(R.id.web_view));
        // The expected URL is the parknail.server system property plus common/protocol; the test
        // opens that URL itself and requires the body to contain the protocol text held in the
        // store.
        String page = System.getProperty("parknail.server") + "common/protocol";
        assertEquals(page, web.getLastLoadedUrl());
        String text = TestServer.get().store().obj("content").get("park_server_protocol").getAsString();
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains(text));
    }

    /**
     * Sets the text directly, without key events; RegisterActivityTest imports this helper too.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
