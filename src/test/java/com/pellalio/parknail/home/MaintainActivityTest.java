/*
 * Drives the property service screen, whose tabs are fragments; page finds the visible one on each
 * call, so every lookup goes to the current tab's views. Where a service must already be approved,
 * the tests insert an approval row into the store's business table before opening the screen. They
 * then wait for the tab's state text, tap its action button, and check a new business row, a
 * stored report with the success screen, or a phone-number toast.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.MaintainActivity;
import com.pellalio.parknail.ui.activity.home.MeetingStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Property reports: apply for a service, see it under review; once the park approves it, report a fault. */
@RunWith(RobolectricTestRunner.class)
public class MaintainActivityTest {

    @Test
    public void appliesForWaterServiceAndSeesItUnderReview() {
        TestServer.loginAs("13800000005");
        Activity maintain = Robolectric.buildActivity(MaintainActivity.class).setup().get();
        // For this account, with no business row, the default tab shows the not-yet-open state.
        waitForState(maintain, "未开通此项服务");
        // In this state the same button applies for the service.
        page(maintain).findViewById(R.id.btn_apply_again).performClick();
        waitForState(maintain, "平台审核中");
        List<JsonObject> rows = TestServer.get().store().rows("business", b -> b.get("user_id").getAsInt() == 5);
        // The default tab's service type is 1; only the first of user 5's rows is checked.
        assertEquals(1, rows.get(0).get("type").getAsInt());
    }

    @Test
    public void reportsAPhoneFaultOnceApproved() {
        TestServer.loginAs("13800000004");
        // Inserted before the screen opens so that its first state request already sees state 2.
        approve(4, 2);
        Activity maintain = Robolectric.buildActivity(MaintainActivity.class).setup().get();
        // The phone tab's type is 2, matching the approval above.
        maintain.findViewById(R.id.bar_phone).performClick();
        waitForState(maintain, "审核成功");
        page(maintain).findViewById(R.id.btn_apply_again).performClick();
        // The fields are looked up in the visible page after the button tap, so the form must be
        // showing by then.
        fill(maintain, "张三", "13800000004", "电话无拨号音");
        page(maintain).findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor("report sent", () -> shadowOf(maintain).peekNextStartedActivity() != null);
        Intent next = shadowOf(maintain).getNextStartedActivity();
        assertEquals(MeetingStateActivity.class.getName(), next.getComponent().getClassName());
        JsonObject report = TestServer.get().store().find("consults", "content", "电话无拨号音");
        // Reports live in the consults table and are told apart by kind.
        assertEquals("tenement-report", report.get("kind").getAsString());
        assertEquals(2, report.get("type").getAsInt());
    }

    @Test
    public void wrongPhoneNumberIsRefused() {
        TestServer.loginAs("13800000004");
        approve(4, 3);
        // The tab is chosen with a type extra of 3 instead of a tab tap.
        Activity maintain = Robolectric.buildActivity(MaintainActivity.class, new Intent().putExtra("type", 3)).setup().get();
        waitForState(maintain, "审核成功");
        page(maintain).findViewById(R.id.btn_apply_again).performClick();
        fill(maintain, "张三", "12345", "门禁失灵");
        page(maintain).findViewById(R.id.btn_commit).performClick();
        // The five-digit number is refused with a toast that is already there on the next line.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    /** The park approves the user's service of that type. */
    private static void approve(int user, int type) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user);
        row.addProperty("type", type);
        // State 2 is the state these tests expect the screen to show as approved.
        row.addProperty("state", 2);
        row.addProperty("remark", "");
        TestServer.get().store().insert("business", "id", row);
    }

    /** The tab's page on screen (each tab keeps its own). */
    private static View page(Activity maintain) {
        // The first visible fragment is taken as the current tab; the others' views are skipped.
        for (Fragment f : ((FragmentActivity) maintain).getSupportFragmentManager().getFragments()) if (f.isVisible()) return f.getView();
        throw new AssertionError("no tab shown");
    }

    private static void waitForState(Activity maintain, String text) {
        // The page is looked up again on each poll because the visible fragment can change while
        // waiting.
        TestServer.waitFor(text, () -> text.equals(((TextView) page(maintain).findViewById(R.id.tv_state)).getText().toString()));
    }

    private static void fill(Activity maintain, String contact, String phone, String describe) {
        ((EditText) page(maintain).findViewById(R.id.edt_contact)).setText(contact);
        ((EditText) page(maintain).findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) page(maintain).findViewById(R.id.edt_describe)).setText(describe);
    }
}
