package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.RadioButton;

import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A token the server no longer knows (api_code 598) on the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void staleTokenClearsTheUserAndOpensLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestServer.loginAs("13800000004");
        TestServer.get().store().sessions.remove(UserConfig.getRequestToken());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.radio_mine).performClick();

        Intent login = TestServer.waitForStart(main.get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestServer.waitFor("the toast", () -> "登录超时，请重新登录!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserConfig.isLogined());
        assertEquals(null, UserConfig.getUserInfo().getMobile());

        // leaving the login screen goes back to MainActivity, on the Home tab
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.findViewById(R.id.back_iv).performClick();
        main.newIntent(shadowOf(screen).getNextStartedActivity());
        assertTrue(((RadioButton) main.get().findViewById(R.id.radio_home)).isChecked());
    }
}
