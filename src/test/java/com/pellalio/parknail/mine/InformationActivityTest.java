/*
 * Tests the profile editing screens while logged in as the seeded user ending 05, on an
 * InformationActivity that setup opens fresh. Text rows go through typeIn, which opens
 * AlterNameActivity from the row's for-result intent, types and saves, and keeps that screen in
 * alter. Sex and birthday are chosen on wheel dialogs. Each test polls that user's record in the
 * store, read again by user() on every call, until the change arrives.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellalio.baselib.view.WheelRecyclerView;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.mine.AlterNameActivity;
import com.pellalio.parknail.ui.activity.mine.InformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

/** Profile: InformationActivity and AlterNameActivity, each change reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
    private InformationActivity info;

    @Before
    public void openProfile() {
        TestServer.loginAs("13800000005");
        info = Robolectric.buildActivity(InformationActivity.class).setup().get();
    }

    @Test
    public void newNicknameIsSavedAndShown() {
        ShadowActivity.IntentForResult edit = typeIn(R.id.bar_username, "小李");
        // A lambda rather than a method reference is used, so alter is read on each poll.
        TestServer.waitFor("the nickname screen to close", () -> alter.isFinishing());
        assertEquals("小李", user().get("nickname").getAsString());
        // The profile shows the new nickname only once it is handed the edit screen's result
        // intent.
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(alter).getResultIntent());
        assertEquals("小李", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        TestServer.pickPicture(info, R.id.bar_avatar, "avatar.png");
        TestServer.waitFor("the avatar on the server", () -> user().get("avatar").getAsString().endsWith("avatar.png"));
        // The avatar URL without its leading slash must be a key in the store's uploaded files.
        assertNotNull(TestServer.get().store().files.get(user().get("avatar").getAsString().substring(1)));
    }

    @Test
    public void emptyNicknameIsRefused() {
        typeIn(R.id.bar_username, "");
        assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
        // An empty nickname is refused locally and the edit screen stays open.
        assertFalse(alter.isFinishing());
    }

    @Test
    public void carPlateIsSaved() {
        typeIn(R.id.bar_car_no, "鄂B88888");
        // The has check keeps the poll from failing while the record has no car_no yet.
        TestServer.waitFor("the car plate on the server", () -> user().has("car_no") && "鄂B88888".equals(user().get("car_no").getAsString()));
    }

    @Test
    public void sexAndBirthdayPickedInDialogsAreSaved() {
        info.findViewById(R.id.bar_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((WheelRecyclerView) sex.findViewById(R.id.recycler)).setSelect(1);
        sex.findViewById(R.id.tv_dialog_finish).performClick();
        TestServer.waitFor("gender on the server", () -> user().get("gender").getAsInt() == 1);
        assertEquals("男", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());

        info.findViewById(R.id.bar_birthday).performClick();
        Dialog day = ShadowDialog.getLatestDialog();
        WheelRecyclerView years = day.findViewById(R.id.recycler_year);
        // The year is found by its label in the wheel data, and month index 4 is May; the day
        // wheel is left alone, so the expected date is the 1st.
        years.setSelect(years.getData().indexOf("1995"));
        ((WheelRecyclerView) day.findViewById(R.id.recycler_month)).setSelect(4);
        day.findViewById(R.id.tv_dialog_finish).performClick();
        // Birthdays are compared as epoch seconds at local midnight in Asia/Shanghai: 1995-05-01
        // 00:00 at UTC+8 is 1995-04-30 16:00 UTC, that is 799257600.
        long may1 = LocalDate.of(1995, 5, 1).atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond();
        TestServer.waitFor("birthday on the server", () -> user().has("birthday") && user().get("birthday").getAsLong() == may1);
    }

    /**
     * The edit screen opened by the latest typeIn call.
     */
    private AlterNameActivity alter;

    /** Opens the edit screen behind a profile row, types the text and saves. */
    private ShadowActivity.IntentForResult typeIn(int row, String text) {
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        alter = Robolectric.buildActivity(AlterNameActivity.class, edit.intent).setup().get();
        ((EditText) alter.findViewById(R.id.edt_name)).setText(text);
        alter.findViewById(R.id.tv_next).performClick();
        return edit;
    }

    /**
     * Looks the user up afresh on each call, so polls see updates to the stored record.
     */
    private static JsonObject user() {
        return TestServer.get().store().find("users", "mobile", "13800000005");
    }
}
