/*
 * Submits a complaint through AdviceActivity and a consultation through AdvisoryActivity as the
 * seeded account logged in before each test. It checks both the success toast and the row written
 * to TestServer's complaints or consults table. Two more tests leave required fields empty and
 * expect a refusal toast. The type helper only sets text, so validation runs when the commit
 * button is clicked.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.service.AdviceActivity;
import com.pellalio.parknail.ui.activity.service.AdvisoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Complaints and advice (AdviceActivity) and company consultation (AdvisoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

    @Before
    public void login() {
        TestServer.loginAs("13800000002");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void adviceIsSubmitted() {
        Activity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        type(advice, R.id.edt_describe, "园区路灯晚上不亮");
        advice.findViewById(R.id.btn_commit).performClick();
        // AdviceActivity finishes only after a successful submit, so isFinishing marks that the
        // response has arrived.
        TestServer.waitFor("advice sent", advice::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // Exactly one complaint with this text for user 2 must exist, so a duplicate submit would
        // fail the count.
        assertEquals(1, TestServer.get().store().rows("complaints", c -> c.get("content").getAsString().equals("园区路灯晚上不亮")
                && c.get("user_id").getAsInt() == 2).size());
    }

    @Test
    public void emptyAdviceIsRefused() {
        Activity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        advice.findViewById(R.id.btn_commit).performClick();
        // The toast is read without waiting, so the empty description is refused on the click
        // itself.
        assertEquals("请描述下问题所在，以便于我们解决!", ShadowToast.getTextOfLatestToast());
        // The screen stays open after a refusal.
        assertTrue(!advice.isFinishing());
    }

    @Test
    public void consultationIsSubmittedUnderItsCategory() {
        Activity advisory = Robolectric.buildActivity(AdvisoryActivity.class).setup().get();
        // The finance category is chosen first, and the stored consult must carry type 1.
        advisory.findViewById(R.id.bar_finance).performClick();
        type(advisory, R.id.edt_describe, "想了解贴息贷款");
        type(advisory, R.id.edt_user, "王经理");
        type(advisory, R.id.edt_phone, "13912345678");
        advisory.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor("consultation sent", () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After success AdvisoryActivity stays open and clears the description.
        assertEquals("", ((EditText) advisory.findViewById(R.id.edt_describe)).getText().toString());
        assertEquals(1, TestServer.get().store().rows("consults", c -> c.get("content").getAsString().equals("想了解贴息贷款")
                && c.get("type").getAsInt() == 1 && c.get("mobile").getAsString().equals("13912345678")).size());
    }

    @Test
    public void consultationWithoutContactIsRefused() {
        Activity advisory = Robolectric.buildActivity(AdvisoryActivity.class).setup().get();
        type(advisory, R.id.edt_describe, "想了解贴息贷款");
        advisory.findViewById(R.id.btn_commit).performClick();
        // The description is filled in, so only the missing contact name can trigger this refusal.
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
    }
}
