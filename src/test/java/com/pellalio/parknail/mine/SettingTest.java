package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.mine.AboutActivity;
import com.pellalio.parknail.ui.activity.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the park's service number, the about page and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void serviceNumberDialledAndAboutShown() {
        TestServer.loginAs("13800000004");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView mobile = settings.findViewById(R.id.tv_mobile);
        TestServer.waitFor("the service number", () -> "400-800-0001".equals(mobile.getText().toString()));
        settings.findViewById(R.id.bar_mobile).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-0001", dial.getDataString());

        settings.findViewById(R.id.bar_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        TextView text = page.findViewById(R.id.tv_about);
        TestServer.waitFor("the about text", () -> text.getText().toString().contains("东湖科技园成立于2010年"));
    }

    @Test
    public void logoutEndsTheSession() {
        TestServer.loginAs("13800000004");
        String token = UserConfig.getRequestToken();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_out_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor("the logout", settings::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserConfig.isLogined());
        assertTrue(!TestServer.get().store().sessions.containsKey(token));
    }
}
