/*
 * Covers a company whose application was turned down. Setup inserts that company user once, with
 * company status 2 and a remark, then logs in as it. The screen must show the remark and the
 * current name. A new name and licence picture are then sent, which leads to MeetingStateActivity.
 * The company row read in setup must then show the new name, status 0, the old logo and an
 * uploaded licence file. Clearing the name is refused before any request.
 */
package com.pellalio.parknail.login;

import static com.pellalio.parknail.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.MeetingStateActivity;
import com.pellalio.parknail.ui.activity.login.CompanyApplyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A company whose application the park turned down: the screen shows why, and applies again. */
@RunWith(RobolectricTestRunner.class)
public class CompanyApplyActivityTest {
    private static final String MOBILE = "13900000201";
    private JsonObject company;

    @Before
    public void turnedDownCompany() {
        // Inserts only when the mobile is missing, because the store keeps rows between tests.
        company = TestServer.get().store().find("users", "mobile", MOBILE);
        if (company == null) company = TestServer.get().store().insert("users", "user_id", JsonParser.parseString("{\"username\":\"hengtai\","
                + "\"nickname\":\"恒泰\",\"name\":\"恒泰机械\",\"password\":\"123456\",\"mobile\":\"" + MOBILE + "\",\"type\":1,\"status\":1,\"park_id\":1,"
                + "\"company\":{\"status\":2,\"remark\":\"营业执照不清晰\",\"logo\":\"/upload/logo.png\",\"business_license\":\"/upload/logo.png\"}}").getAsJsonObject());
        TestServer.loginAs(MOBILE);
    }

    @Test
    public void showsTheRefusalAndAppliesAgain() throws InterruptedException {
        CompanyApplyActivity apply = Robolectric.buildActivity(CompanyApplyActivity.class, new Intent()).setup().get();
        // The remark is shown after a fixed prefix.
        assertEquals("失败原因: 营业执照不清晰", ((TextView) apply.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals("恒泰机械", ((TextView) apply.findViewById(R.id.edt_company)).getText().toString());
        type(apply, R.id.edt_company, "恒泰重工");
        // Only the licence is replaced; the logo is left as it is.
        TestServer.pickPicture(apply, R.id.iv_company_license, "license.png");
        apply.findViewById(R.id.btn_commit).performClick();

        Intent next = TestServer.waitForStart(apply);
        assertEquals(MeetingStateActivity.class.getName(), next.getComponent().getClassName());
        // These checks read the object fetched in setup, so they rely on the store updating that
        // same object in place.
        assertEquals("恒泰重工", company.get("name").getAsString());
        // Applying again sets the company status back to 0.
        assertEquals(0, company.getAsJsonObject("company").get("status").getAsInt());
        // the new licence was uploaded, the logo kept
        assertEquals("/upload/logo.png", company.getAsJsonObject("company").get("logo").getAsString());
        // substring(1) drops the leading slash of the stored path to get the files key, for
        // example /upload/x.png becomes upload/x.png.
        assertNotNull(TestServer.get().store().files.get(company.getAsJsonObject("company").get("business_license").getAsString().substring(1)));
    }

    @Test
    public void emptyCompanyNameIsRefused() {
        CompanyApplyActivity apply = Robolectric.buildActivity(CompanyApplyActivity.class, new Intent()).setup().get();
        // Clears the name that the screen filled in from the stored company.
        type(apply, R.id.edt_company, "");
        apply.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
    }
}
