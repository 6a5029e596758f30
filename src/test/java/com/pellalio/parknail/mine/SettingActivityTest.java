/*
 * Checks logging out from SettingActivity: the client forgets its login, the server drops the
 * session token, and MainActivity selects the Home tab once it is brought back with the intent
 * Settings starts. Each logout test builds MainActivity, switches to a logged-in tab and stops the
 * activity. It then runs logOut on a separate SettingActivity and hands the returned intent back
 * through newIntent and restart. One more test clears the token before confirming, and expects the
 * login screen and a toast in place of the Main screen.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.login.LoginActivity;
import com.pellalio.parknail.ui.activity.mine.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log out from Settings: the session ends on both sides and MainActivity's logged-in tabs fall back to Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void location() {
        // Fine location is granted before each test, so MainActivity is built with the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void logOutFromTheMineTabReturnsHome() {
        TestServer.loginAs("13800000004");
        // The token is kept before logging out so the server's session map can be checked for its
        // removal afterwards.
        String token = UserConfig.getRequestToken();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.radio_mine).performClick();
        TestServer.waitFor("the Mine tab", () -> main.get().findViewById(R.id.tv_setting) != null);
        main.get().findViewById(R.id.tv_setting).performClick();
        // The intent the shadow recorded for Settings is reused below to build SettingActivity the
        // way the Mine tab starts it.
        Intent toSettings = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(checked(main.get(), R.id.radio_mine));
        // MainActivity is paused and stopped as it would be with Settings in front, so the later
        // newIntent and restart follow a real lifecycle.
        main.pause().stop();

        Intent back = logOut(Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get());
        assertFalse(UserConfig.isLogined());
        assertFalse(TestServer.get().store().sessions.containsKey(token));
        // The logout intent is delivered to the stopped MainActivity, which is then brought back
        // to the foreground, and Home must be checked after that.
        main.newIntent(back).restart().start().resume();
        assertTrue(checked(main.get(), R.id.radio_home));
    }

    @Test
    public void lifeTabFallsBackToHomeAfterLoggingOut() {
        TestServer.loginAs("13800000005");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.radio_life).performClick();
        assertTrue(checked(main.get(), R.id.radio_life));
        main.pause().stop();

        // SettingActivity is built here without the intent from the Mine tab, so logging out must
        // work without that intent's extras.
        Intent back = logOut(Robolectric.buildActivity(SettingActivity.class).setup().get());
        main.newIntent(back).restart().start().resume();
        assertTrue(checked(main.get(), R.id.radio_home));
    }

    @Test
    public void missingTokenOpensLogin() {
        TestServer.loginAs("13800000005");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The token is cleared only after SettingActivity is set up, so it is missing only when
        // the logout request is made.
        UserConfig.setRequestToken("");
        settings.findViewById(R.id.tv_out_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The login screen opens in place of MainActivity, and its intent is returned once the
        // start is recorded.
        Intent login = TestServer.waitForStart(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestServer.waitFor("the toast", () -> "请先登录!".equals(ShadowToast.getTextOfLatestToast()));
        // This path also clears the cached user, whose mobile then reads back as null.
        assertEquals(null, UserConfig.getUserInfo().getMobile());
    }

    /** Taps log out, confirms, and returns the screen it goes back to. */
    private static Intent logOut(SettingActivity settings) {
        settings.findViewById(R.id.tv_out_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // waitForStart polls until Settings has started another activity after the logout
        // completes, and returns that intent.
        Intent back = TestServer.waitForStart(settings);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    /**
     * Reads whether the RadioButton with the given id in the activity's tab bar is checked.
     */
    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }
}
