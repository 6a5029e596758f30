/*
 * Opens SettingActivity as a logged-in user and follows its rows in turn. These are the service
 * number loaded from the server with its dial intent, the bound phone page showing a masked
 * number, and the about page, whose text comes from the server. Started activities are read from
 * the shadow's queue, and where their screens matter they are built from those same intents.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.mine.AboutActivity;
import com.pellalio.parknail.ui.activity.mine.BindShowPhoneActivity;
import com.pellalio.parknail.ui.activity.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: the park's service number, the bound phone and the about page. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void serviceNumberBoundPhoneAndAboutShown() {
        TestServer.loginAs("13800000004");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView mobile = settings.findViewById(R.id.tv_mobile);
        // The number arrives asynchronously, so the text view is polled until it holds the
        // server's value.
        TestServer.waitFor("the service number", () -> "400-800-0001".equals(mobile.getText().toString()));
        settings.findViewById(R.id.bar_mobile).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        // ACTION_DIAL opens the dialler with the number filled in and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-0001", dial.getDataString());

        settings.findViewById(R.id.bar_phone).performClick();
        Activity phone = Robolectric.buildActivity(BindShowPhoneActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The logged-in account's phone is shown with its middle four digits masked: 13800000004
        // becomes 138****0004.
        assertEquals("138****0004", ((TextView) phone.findViewById(R.id.tv_phone)).getText().toString());

        settings.findViewById(R.id.bar_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        TextView text = page.findViewById(R.id.tv_about);
        // Only part of the about text is matched, so the check holds whatever else the server
        // returns around it.
        TestServer.waitFor("the about text", () -> text.getText().toString().contains("东湖科技园成立于2010年"));
    }
}
