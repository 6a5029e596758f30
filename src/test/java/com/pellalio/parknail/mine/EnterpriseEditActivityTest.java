/*
 * Tests the company profile screens while logged in as the seeded company user. Setup adds an
 * album image to that user's company record in the store, logs in, opens EnterpriseInfoActivity
 * and waits for it to load, then builds EnterpriseEditActivity from the for-result intent its edit
 * button starts. The main test saves an avatar, email and website, then checks the store,
 * UserConfig's copy and the info screen after a pause and resume. A second text-only edit must
 * leave the seeded album as it was. The remaining tests cover a park account and an empty website.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.mine.EnterpriseEditActivity;
import com.pellalio.parknail.ui.activity.mine.EnterpriseInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Enterprise: EnterpriseInfoActivity shows the company, EnterpriseEditActivity saves its contact details. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseEditActivityTest {
    /**
     * Kept as a controller rather than an activity so the test can pause and resume the info
     * screen.
     */
    private ActivityController<EnterpriseInfoActivity> info;
    private Activity edit;

    @Before
    public void openEditor() {
        // the company has a photo in its album
        TestServer.get().store().find("users", "mobile", "13800000003").getAsJsonObject("company").add("images", JsonParser.parseString("[\"/upload/park.png\"]"));
        // Logs in as the company user whose stored record was just given the album.
        TestServer.loginAs("13800000003");
        info = Robolectric.buildActivity(EnterpriseInfoActivity.class).setup();
        // The industry text signals that the info screen has loaded, after which the company name
        // is checked without waiting.
        TestServer.waitFor("the industry", () -> text(info.get(), R.id.tv_type_industry).equals("餐饮"));
        assertEquals("绿源食品", text(info.get(), R.id.tv_company_name));
        info.get().findViewById(R.id.btn_edit).performClick();
        edit = Robolectric.buildActivity(EnterpriseEditActivity.class, shadowOf(info.get()).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void editedContactDetailsReachServerAndInfoScreen() throws InterruptedException {
        TestServer.pickPicture(edit, R.id.bar_avatar, "company.png");
        ((EditText) edit.findViewById(R.id.edt_email)).setText("qa@greenfood.example");
        ((EditText) edit.findViewById(R.id.edt_website)).setText("http://www.greenfood.example");
        edit.findViewById(R.id.tv_next).performClick();
        JsonObject company = TestServer.get().store().find("users", "mobile", "13800000003").getAsJsonObject("company");
        // The same JsonObject is polled, so the wait sees the save only if the server updates this
        // stored record in place.
        TestServer.waitFor("the website on the server", () -> "http://www.greenfood.example".equals(company.get("company_url").getAsString()));
        assertEquals("qa@greenfood.example", company.get("email").getAsString());
        String avatar = TestServer.get().store().find("users", "mobile", "13800000003").get("avatar").getAsString();
        // The avatar URL without its leading slash must be a key in the store's uploaded files.
        assertNotNull(avatar, TestServer.get().store().files.get(avatar.substring(1)));

        // The resume happens only after UserConfig holds the new website, which is the value the
        // resumed info screen is then expected to show.
        TestServer.waitFor("the app's copy", () -> "http://www.greenfood.example".equals(UserConfig.getUserInfo().getCompany().getCompany_url()));
        info.pause().resume();
        assertEquals("http://www.greenfood.example", text(info.get(), R.id.tv_website));

        // a second edit, of the text alone, keeps the album
        info.get().findViewById(R.id.btn_edit).performClick();
        // A fresh edit screen is built from the new for-result intent.
        Activity again = Robolectric.buildActivity(EnterpriseEditActivity.class, shadowOf(info.get()).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) again.findViewById(R.id.edt_email)).setText("hr@greenfood.example");
        again.findViewById(R.id.tv_next).performClick();
        TestServer.waitFor("the email on the server", () -> "hr@greenfood.example".equals(company.get("email").getAsString()));
        // The album must still be exactly the one seeded image.
        assertEquals("[\"/upload/park.png\"]", company.get("images").toString());
    }

    /** A park account has no company: its company info opens with the business state blank. */
    @Test
    public void parkAccountOpensCompanyInfo() {
        // Switches to the park account for this test alone, after setup has logged in the company
        // user.
        TestServer.loginAs("13800000001");
        EnterpriseInfoActivity park = Robolectric.buildActivity(EnterpriseInfoActivity.class).setup().get();
        assertEquals("园区管理员", text(park, R.id.tv_company_name));
        // An empty business state means the screen opens without a company record rather than
        // failing.
        assertEquals("", text(park, R.id.tv_type_business));
    }

    @Test
    public void emptyWebsiteIsRefused() {
        ((EditText) edit.findViewById(R.id.edt_website)).setText("");
        edit.findViewById(R.id.tv_next).performClick();
        // The refusal is checked at once, with no wait, because it comes before any request.
        assertEquals("请输入企业网址", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }
}
