/*
 * Walks the company entry flow for a company account. The guide's apply button leads to the
 * application form; the filled form, with two uploaded pictures, is submitted and the stored row
 * is checked; the entry state screen then shows the application as under review. A second test
 * checks that an empty form is refused with a toast. next waits for the next started activity and
 * then takes it.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.EnterAppleActivity;
import com.pellalio.parknail.ui.activity.home.EnterGuideActivity;
import com.pellalio.parknail.ui.activity.home.EnterStateActivity;
import com.pellalio.parknail.ui.activity.home.MeetingStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Company entry: the guide leads a registered company to the form; the application then shows as under review. */
@RunWith(RobolectricTestRunner.class)
public class EnterGuideActivityTest {

    @Test
    public void companyAppliesThenSeesItUnderReview() throws InterruptedException {
        // The guide opens the form for this account, as the assertion below requires.
        TestServer.loginAs("13800000006");
        EnterGuideActivity guide = Robolectric.buildActivity(EnterGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_apply).performClick();
        Intent form = next(guide);
        assertEquals(EnterAppleActivity.class.getName(), form.getComponent().getClassName());

        EnterAppleActivity apply = Robolectric.buildActivity(EnterAppleActivity.class, form).setup().get();
        type(apply, R.id.edt_company_name, "新材科技");
        type(apply, R.id.edt_company_content, "复合材料");
        type(apply, R.id.edt_company_enter, "厂房一层");
        type(apply, R.id.edt_company_area, "800");
        type(apply, R.id.edt_company_num, "40");
        type(apply, R.id.edt_contact, "赵经理");
        type(apply, R.id.edt_phone, "13800000006");
        TestServer.pickPicture(apply, R.id.iv_company_logo, "logo.png");
        TestServer.pickPicture(apply, R.id.iv_company_license, "license.png");
        apply.findViewById(R.id.btn_commit).performClick();
        assertEquals(MeetingStateActivity.class.getName(), next(apply).getComponent().getClassName());
        // The row is found by the company name typed above; the area is stored as the typed
        // string.
        JsonObject row = TestServer.get().store().find("enters", "name", "新材科技");
        assertEquals("800", row.get("area_require").getAsString());
        // both pictures were uploaded first; the application names the uploaded files
        for (String picture : new String[]{"logo", "business_license"}) {
            // substring(1) drops the first character of the stored path so that it matches a key
            // of the store's files map; null means the upload never arrived.
            assertNotNull(picture, TestServer.get().store().files.get(row.get(picture).getAsString().substring(1)));
        }

        // Opened without extras, the state screen fetches the logged-in user's application itself.
        EnterStateActivity state = Robolectric.buildActivity(EnterStateActivity.class).setup().get();
        TextView shown = state.findViewById(R.id.tv_state);
        // The state text stays empty until the server answers.
        TestServer.waitFor("entry state", () -> shown.getText().length() > 0);
        assertEquals("审核中", shown.getText().toString());
    }

    @Test
    public void emptyCompanyNameIsRefused() {
        TestServer.loginAs("13800000006");
        EnterAppleActivity apply = Robolectric.buildActivity(EnterAppleActivity.class).setup().get();
        // An empty form yields the name message, and the toast is read at once without waiting.
        apply.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent next(Activity activity) {
        // The next screen may start only after a server call, so it waits with peek before taking
        // the intent with get.
        TestServer.waitFor("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
