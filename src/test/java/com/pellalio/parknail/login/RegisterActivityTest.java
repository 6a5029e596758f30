/*
 * Registers new accounts through RegisterActivity, reached from the login screen, with one test
 * per account type chosen on the form and one for a password mismatch. Helpers do the repeated
 * work: fill types the profile and reads the SMS code from the store, pick feeds back a fake
 * gallery result, fix builds a location fix, and clickRow waits for a list row and taps it. Child
 * screens are built from the intent RegisterActivity started, and their result intents are passed
 * back with receiveResult against that same intent. After submitting, each test checks the next
 * screen, the stored user record, the uploaded files, and that the new credentials log in through
 * the app's Retrofit client.
 */
package com.pellalio.parknail.login;

import static com.pellalio.parknail.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pellalio.baselib.bean.UserBean;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.http.RetrofitHelper;
import com.pellalio.parknail.ui.activity.home.MeetingStateActivity;
import com.pellalio.parknail.ui.activity.home.SwitchLocationActivity;
import com.pellalio.parknail.ui.activity.login.LoginActivity;
import com.pellalio.parknail.ui.activity.login.RegisterActivity;
import com.pellalio.parknail.ui.activity.mine.SearchCompanyActivity;
import com.pellalio.parknail.ui.activity.mine.SearchDormitoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import parkserver.Store;

/** Registration of each account type, from the login screen, with choices made on their screens and photos uploaded. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Shared by fill, assertUploaded and the record checks; refreshed from the server in setup
     * before each test.
     */
    private Store store;

    @Before
    public void loggedOut() {
        store = TestServer.get().store();
        UserConfig.setRequestToken("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void personChoosesCompanyAndDormitoryUploadsFaceAndCanLogIn() throws Exception {
        RegisterActivity reg = open();
        fill(reg, "王五", "13900000101", "abc12345");
        reg.findViewById(R.id.tv_company_in).performClick();
        Intent toCompany = shadowOf(reg).getNextStartedActivity();
        Activity company = Robolectric.buildActivity(SearchCompanyActivity.class, toCompany).setup().get();
        // Tapping the company row selects it and tv_next confirms; the company screen's result
        // intent is then handed to the register screen as the answer to the intent that opened it.
        clickRow(company, "Pellalio 科技");
        company.findViewById(R.id.tv_next).performClick();
        shadowOf(reg).receiveResult(toCompany, Activity.RESULT_OK, shadowOf(company).getResultIntent());
        reg.findViewById(R.id.tv_room_in).performClick();
        Intent toRoom = shadowOf(reg).getNextStartedActivity();
        Activity room = Robolectric.buildActivity(SearchDormitoryActivity.class, toRoom).setup().get();
        // The dormitory screen has no confirm step: tapping the row alone sets its result.
        clickRow(room, "A栋102");
        shadowOf(reg).receiveResult(toRoom, Activity.RESULT_OK, shadowOf(room).getResultIntent());
        assertEquals("A栋102", ((TextView) reg.findViewById(R.id.tv_room_in)).getText().toString());
        pick(reg, R.id.iv_header, "face.png");
        reg.findViewById(R.id.btn_commit).performClick();

        // A person account (type 0) goes on to SwitchLocationActivity once registered.
        assertEquals(SwitchLocationActivity.class.getName(), TestServer.waitForStart(reg).getComponent().getClassName());
        JsonObject u = store.find("users", "mobile", "13900000101");
        assertEquals(0, u.get("type").getAsInt());
        assertEquals("2", u.get("company_id").getAsString());
        assertEquals(2, u.get("dormitory_id").getAsInt());
        assertUploaded(u.get("head_license").getAsString());
        assertCanLogIn("13900000101", "abc12345");
    }

    @Test
    public void companyChoosesParkUploadsLogoAndLicenceAndCanLogIn() throws Exception {
        RegisterActivity reg = open();
        // The type_working tab registers a company account, stored as type 1.
        reg.findViewById(R.id.type_working).performClick();
        fill(reg, "赵经理", "13900000102", "abc12345");
        type(reg, R.id.edt_company, "新锐电子");
        pick(reg, R.id.iv_header, "face.png");
        pick(reg, R.id.iv_company_logo, "logo.png");
        pick(reg, R.id.iv_company_license, "licence.png");
        reg.findViewById(R.id.btn_commit).performClick();
        // Without a park chosen, the first commit is refused with a toast and starts the location
        // screen, whose intent is taken next.
        assertEquals("请先选择定位", ShadowToast.getTextOfLatestToast());
        Intent toPark = shadowOf(reg).getNextStartedActivity();
        SwitchLocationActivity park = Robolectric.buildActivity(SwitchLocationActivity.class, toPark).setup().get();
        // The location screen gets its fix by a direct call to its listener, and the park row is
        // then awaited and tapped.
        park.onLocationChanged(fix());
        clickRow(park, "光谷软件园");
        shadowOf(reg).receiveResult(toPark, Activity.RESULT_OK, shadowOf(park).getResultIntent());

        // No second commit is clicked: receiving the park result is enough for registration to go
        // ahead and start MeetingStateActivity.
        Intent next = TestServer.waitForStart(reg);
        assertEquals(MeetingStateActivity.class.getName(), next.getComponent().getClassName());
        JsonObject u = store.find("users", "mobile", "13900000102");
        assertEquals(1, u.get("type").getAsInt());
        assertEquals(2, u.get("park_id").getAsInt());
        assertEquals("新锐电子", u.get("name").getAsString());
        assertUploaded(u.get("head_license").getAsString());
        assertUploaded(u.getAsJsonObject("company").get("logo").getAsString());
        assertUploaded(u.getAsJsonObject("company").get("business_license").getAsString());
        assertCanLogIn("13900000102", "abc12345");
    }

    @Test
    public void companyOfTheThirdTabPicksItsParkAfterRegistering() throws Exception {
        RegisterActivity reg = open();
        // The type_working_un tab registers a type 2 account; here commit succeeds without a park,
        // and the location screen opens only after registering.
        reg.findViewById(R.id.type_working_un).performClick();
        fill(reg, "钱经理", "13900000103", "abc12345");
        type(reg, R.id.edt_company, "钱氏物流");
        pick(reg, R.id.iv_header, "face.png");
        pick(reg, R.id.iv_company_logo, "logo.png");
        pick(reg, R.id.iv_company_license, "licence.png");
        reg.findViewById(R.id.btn_commit).performClick();
        Intent toPark = TestServer.waitForStart(reg);
        SwitchLocationActivity park = Robolectric.buildActivity(SwitchLocationActivity.class, toPark).setup().get();
        park.onLocationChanged(fix());
        clickRow(park, "东湖科技园");
        // Tapping the park on the location screen itself starts MeetingStateActivity, so the wait
        // is on the park screen rather than on the register screen.
        Intent next = TestServer.waitForStart(park);
        assertEquals(MeetingStateActivity.class.getName(), next.getComponent().getClassName());
        JsonObject u = store.find("users", "mobile", "13900000103");
        assertEquals(2, u.get("type").getAsInt());
        assertEquals(1, u.get("park_id").getAsInt());
        assertCanLogIn("13900000103", "abc12345");
    }

    @Test
    public void mismatchedPasswordsAreRefused() {
        RegisterActivity reg = open();
        fill(reg, "孙六", "13900000104", "abc12345");
        // The confirmation is overwritten after fill so the two passwords differ.
        type(reg, R.id.edt_confirm, "abc12399");
        reg.findViewById(R.id.btn_commit).performClick();
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request reaches the server, so no user record exists and
        // no waiting is needed.
        assertNull(store.find("users", "mobile", "13900000104"));
    }

    private RegisterActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // RegisterActivity is built from the intent the login screen's register link started.
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Name, mobile, the SMS code the server sent, password twice. */
    private void fill(RegisterActivity reg, String name, String mobile, String password) {
        type(reg, R.id.edt_username, name);
        type(reg, R.id.edt_phone, mobile);
        reg.findViewById(R.id.tv_code).performClick();
        // The code is read from the store once the server has recorded one for this mobile.
        TestServer.waitFor("the SMS code", () -> store.lastCode(mobile) != null);
        type(reg, R.id.edt_code, store.lastCode(mobile));
        type(reg, R.id.edt_password, password);
        type(reg, R.id.edt_confirm, password);
    }

    /** Taps the photo, chooses the gallery and hands back a picture as the picker returns it on Android Q+. */
    private static void pick(Activity a, int photoView, String name) throws IOException, InterruptedException {
        Thread.sleep(850); // the picker ignores a second open within 800 ms
        a.findViewById(photoView).performClick();
        // The photo view opens a dialog whose photo button launches the picker; its intent is
        // captured so the result can be sent back against it.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        File file = new File(a.getCacheDir(), name);
        // A real file is written in the cache directory so the app has bytes to read from the
        // Android Q path and upload.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("picture " + name).getBytes());
        }
        LocalMedia media = new LocalMedia();
        // The content URI only needs to differ per file name; the file the app reads is the one
        // set as the Android Q path.
        media.setPath("content://media/external/images/media/" + name.hashCode());
        media.setAndroidQToPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        // putIntentResult packs the media list the way PictureSelector returns it, delivered as a
        // successful result for the picker intent.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** A location fix as the location SDK delivers it, near the park. */
    private static AMapLocation fix() {
        AMapLocation fix = new AMapLocation("gps");
        // An error code of 0 marks the fix as successful for the location SDK's listeners.
        fix.setErrorCode(0);
        fix.setLongitude(114.42);
        fix.setLatitude(30.5);
        return fix;
    }

    /** Waits for the screen's list to show the row, then taps it. */
    static void clickRow(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.recycler);
        // A one-element array lets the polling lambda hand the found row back out.
        View[] row = new View[1];
        TestServer.waitFor("a row " + text, () -> {
            // Each poll measures the list and lays it out at 1080 by 4000, so rows that arrived
            // since the last poll are bound as children before they are searched.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            // All children are scanned, so when several rows match, the last one is the one
            // tapped.
            for (int i = 0; i < list.getChildCount(); i++) if (has(list.getChildAt(i), text)) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
    }

    /**
     * Depth-first search: true as soon as any TextView in the subtree shows exactly the given
     * text.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private void assertUploaded(String url) {
        // An uploaded URL must start with /android/ and, without its leading slash, be a key in
        // the store's files; for example /android/face.png is looked up as android/face.png.
        assertTrue(url, url.startsWith("/android/"));
        assertNotNull(url, store.files.get(url.substring(1)));
    }

    private static void assertCanLogIn(String mobile, String password) {
        // The login goes straight through the app's Retrofit client and blocks for the first
        // reply, independent of any screen.
        UserBean user = RetrofitHelper.getInstance().getOtherHelper().login(mobile, password).blockingFirst().getUser();
        assertEquals(mobile, user.getMobile());
        assertEquals(mobile, user.getUsername()); // the bound phone that the settings show
    }
}
