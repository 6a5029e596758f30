/*
 * Books a canteen slot and a meeting room through their screens and reads the new rows back from
 * the test server's store. pickDayAndHours drives the day dialog and then the hour dialog. submit
 * fills the contact fields, taps commit, waits for the started activity and checks that it is the
 * success state screen. Each booking test then looks its row up by that intent's id extra. A third
 * test checks that the day picker's first offered day is today.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellalio.baselib.view.WheelRecyclerView;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.DiningActivity;
import com.pellalio.parknail.ui.activity.home.MeetingActivity;
import com.pellalio.parknail.ui.activity.home.MeetingStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Canteen and meeting-room booking from the Home tab, each ending on MeetingStateActivity. */
@RunWith(RobolectricTestRunner.class)
public class DiningMeetingActivityTest {
    /**
     * Read once from the local clock; index 1 of the year wheel is expected to be this year, and
     * the asserted date strings are built from it.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** In the pickers: 1 January next year, from one full hour to another. */
    private static void pickDayAndHours(Activity screen, int from, int to) {
        // Each dialog is taken with getLatestDialog right after the click that opens it, so the
        // day must be picked before the hours.
        screen.findViewById(R.id.bar_day).performClick();
        Dialog day = ShadowDialog.getLatestDialog();
        ((WheelRecyclerView) day.findViewById(R.id.recycler_year)).setSelect(1);
        day.findViewById(R.id.tv_dialog_finish).performClick();
        screen.findViewById(R.id.bar_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // Other days than today offer 01:00 to 23:00.
        ((WheelRecyclerView) time.findViewById(R.id.start_year)).setSelect(from - 1);
        ((WheelRecyclerView) time.findViewById(R.id.end_year)).setSelect(to - 1);
        time.findViewById(R.id.save_tv).performClick();
    }

    /** Contact, phone and submit; returns the state screen the booking opens. */
    private static Intent submit(Activity screen) {
        ((TextView) screen.findViewById(R.id.edt_contact)).setText("张三");
        ((TextView) screen.findViewById(R.id.edt_phone)).setText("13800000004");
        screen.findViewById(R.id.btn_commit).performClick();
        // The booking call is asynchronous; peek leaves the intent in place so the next line can
        // take it.
        TestServer.waitFor("the booking", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent state = shadowOf(screen).getNextStartedActivity();
        assertEquals(MeetingStateActivity.class.getName(), state.getComponent().getClassName());
        MeetingStateActivity shown = Robolectric.buildActivity(MeetingStateActivity.class, state).setup().get();
        assertEquals("提交需求成功", text(shown, R.id.tv_title));
        // Returned so the caller can read the id extra that names the stored booking.
        return state;
    }

    @Test
    public void canteenBookingReachesTheServer() {
        TestServer.loginAs("13800000004");
        DiningActivity screen = Robolectric.buildActivity(DiningActivity.class).setup().get();
        RecyclerView sizes = screen.findViewById(R.id.recycler_staff);
        // Both the party sizes and the canteen phone come from the server; waiting for both keeps
        // the row click from running before the row exists.
        TestServer.waitFor("phone and party sizes", () -> sizes.getAdapter().getItemCount() == 2 && text(screen, R.id.tv_phone).length() > 0);
        assertEquals("027-88880001", text(screen, R.id.tv_phone));
        pickDayAndHours(screen, 11, 12);
        TestServer.clickRow(sizes, "1-5人");
        Intent state = submit(screen);

        // The success intent's id extra is the canteen_id of the new row.
        JsonObject booking = TestServer.get().store().find("canteens", "canteen_id", state.getIntExtra("id", 0));
        assertEquals(NEXT_YEAR + "-1-1", booking.get("date").getAsString());
        // The canteen stores the slot with spaces around the dash, unlike the meeting room's form
        // checked below.
        assertEquals("11:00 - 12:00", booking.get("time_slot").getAsString());
        assertEquals("1-5人", booking.get("canteen_num").getAsString());
        // User 4 is the account logged in above.
        assertEquals(4, booking.get("user_id").getAsInt());
    }

    @Test
    public void meetingRoomBookingReachesTheServer() {
        TestServer.loginAs("13800000004");
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        RecyclerView rooms = screen.findViewById(R.id.recycler_room);
        TestServer.waitFor("rooms", () -> rooms.getAdapter().getItemCount() == 2);
        pickDayAndHours(screen, 14, 15);
        // Party size and room are picked from two separate lists on the screen.
        TestServer.clickRow(screen.findViewById(R.id.recycler_staff), "10-30人");
        TestServer.clickRow(rooms, "B203会议室");
        Intent state = submit(screen);

        JsonObject booking = TestServer.get().store().find("meetings", "meeting_id", state.getIntExtra("id", 0));
        assertEquals(NEXT_YEAR + "-1-1", booking.get("date").getAsString());
        assertEquals("14:00-15:00", booking.get("time_slot").getAsString());
        assertEquals("B203会议室", booking.get("meeting_room").getAsString());
        assertEquals("10-30人", booking.get("meeting_num").getAsString());
    }

    @Test
    public void dayPickerOffersNoDayBeforeToday() {
        TestServer.loginAs("13800000004");
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        screen.findViewById(R.id.bar_day).performClick();
        // The first day the picker offers, taken as it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_finish).performClick();
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, so one is added; the expected string has no zero padding, so
        // month index 0 becomes 1.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH),
                text(screen, R.id.tv_day));
    }
}
