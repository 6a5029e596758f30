/*
 * Logs in as 13800000005 before each test and seeds a booking straight into the store through
 * book. Each test then drives the reservation list, the detail screen, an edit screen or the QR
 * screen, and reads the store to confirm the change. position finds a booking by its id in the
 * adapter's data, and row waits for that booking, scrolls to it and returns its bound holder; list
 * order and other bookings are never assumed. confirm presses the confirm button on the most
 * recent dialog. The static counter gives every booking in a run its own day, past or future.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pellalio.baselib.view.SwitchButton;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.model.DiningBean;
import com.pellalio.parknail.model.MeetingBean;
import com.pellalio.parknail.ui.activity.mine.QrcodeActivity;
import com.pellalio.parknail.ui.activity.mine.ReservationActivity;
import com.pellalio.parknail.ui.activity.mine.ReservationCanteenActivity;
import com.pellalio.parknail.ui.activity.mine.ReservationMeetEditActivity;
import com.pellalio.parknail.ui.activity.mine.ReservationStateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;

import parkserver.Store;

/** My reservations: the meeting and canteen lists, a booking's detail, its edit screens and its QR code. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    /** Each booking gets its own day, years ahead (or behind), so none clash in the rooms. */
    private static int next = 0;
    /**
     * Set again before each test from TestServer, so tests read the same store the screens write
     * to.
     */
    private Store store;

    @Before
    public void logIn() {
        TestServer.loginAs("13800000005");
        store = TestServer.get().store();
    }

    /** A booking of lisi's, not started yet (or ended when past), as the booking screens leave it. */
    private JsonObject book(String table, String idField, boolean past) {
        // With past true the year lies before now, otherwise after; next++ moves each call one day
        // on, so the run's third booking falls on the year's third day.
        LocalDate day = LocalDate.of(past ? 2021 : 2031, 1, 1).plusDays(next++);
        // Start is 9:00 in the Asia/Shanghai zone as epoch seconds, and the end adds 3600 seconds,
        // matching the one-hour time_slot.
        long start = day.atTime(9, 0).atZone(ZoneId.of("Asia/Shanghai")).toEpochSecond();
        JsonObject b = new JsonObject();
        b.addProperty("user_id", 5);
        b.addProperty("date", day.toString());
        b.addProperty("time_slot", "9:00-10:00");
        b.addProperty("start_time", start);
        b.addProperty("end_time", start + 3600);
        b.addProperty("remark", "");
        b.addProperty("username", "李四");
        b.addProperty("mobile", "13800000005");
        b.addProperty("cancelled", false);
        // Meetings and canteens need different fields; every other field is shared by both tables.
        if (table.equals("meetings")) {
            b.addProperty("meet_room_id", 2);
            b.addProperty("meeting_room", "B203会议室");
            b.addProperty("meeting_num", "10人以下");
        } else {
            b.addProperty("canteen_num", "1-5人");
            b.addProperty("is_private_room", 0);
        }
        // insert returns the stored object, from which callers read the id field that was passed
        // in.
        return store.insert(table, idField, b);
    }

    private static void confirm() {
        // Must run right after the click that opens the prompt, since getLatestDialog returns only
        // the most recent dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_confirm).performClick();
    }

    /** The row of the booking in a reservation list, laid out, once the list holds it. */
    private static RecyclerView.ViewHolder row(Activity screen, RecyclerView list, int id) {
        TestServer.waitFor("booking " + id, () -> position(list, id) >= 0);
        // The first layout binds rows so the list can scroll; the second lays out again after the
        // scroll, so the target holder exists.
        TestServer.shownTexts(screen.getWindow().getDecorView());
        list.scrollToPosition(position(list, id));
        TestServer.shownTexts(screen.getWindow().getDecorView());
        return list.findViewHolderForAdapterPosition(position(list, id));
    }

    private static int position(RecyclerView list, int id) {
        // -1 until the adapter is set, which lets the wait in row poll before the list loads.
        if (list.getAdapter() == null) return -1;
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            Object b = data.get(i);
            // Any item that is not a MeetingBean is cast to DiningBean, so the lists searched hold
            // only these two types.
            if (b instanceof MeetingBean ? ((MeetingBean) b).getMeeting_id() == id : ((DiningBean) b).getCanteen_id() == id) return i;
        }
        return -1;
    }

    @Test
    public void meetingListCancelsABookingNotStarted() {
        int id = book("meetings", "meeting_id", false).get("meeting_id").getAsInt();
        Activity screen = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        RecyclerView.ViewHolder row = row(screen, list, id);
        assertEquals("未开始", ((TextView) row.itemView.findViewById(R.id.tv_status)).getText().toString());

        row.itemView.findViewById(R.id.tv_edit).performClick();
        confirm();
        TestServer.waitFor("the cancellation", () -> store.find("meetings", "meeting_id", id).get("cancelled").getAsBoolean());
        // The row is looked up again on every poll, because the refresh may rebind the booking to
        // a different holder.
        TestServer.waitFor("the row's new state", () -> "已取消".equals(((TextView) row(screen, list, id).itemView.findViewById(R.id.tv_status)).getText().toString()));
    }

    @Test
    public void canteenTabDeletesAnEndedBooking() {
        // An ended canteen booking shows a delete action where a future one would show cancel.
        int id = book("canteens", "canteen_id", true).get("canteen_id").getAsInt();
        FragmentActivity screen = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        screen.findViewById(R.id.bar_dining).performClick();
        // The fragment is added by tag after the tab click; its view must exist before the list
        // can be read from it.
        TestServer.waitFor("the canteen tab", () -> screen.getSupportFragmentManager().findFragmentByTag("ReservationFragment_dining") != null
                && screen.getSupportFragmentManager().findFragmentByTag("ReservationFragment_dining").getView() != null);
        RecyclerView list = screen.getSupportFragmentManager().findFragmentByTag("ReservationFragment_dining").requireView().findViewById(R.id.recycler);
        RecyclerView.ViewHolder row = row(screen, list, id);
        assertEquals("删除预约", ((TextView) row.itemView.findViewById(R.id.tv_cancel)).getText().toString());

        row.itemView.findViewById(R.id.tv_cancel).performClick();
        confirm();
        // Both the store and the list must drop the booking, proving the screen refreshed after
        // the server deleted it.
        TestServer.waitFor("the deletion", () -> store.find("canteens", "canteen_id", id) == null && position(list, id) < 0);
    }

    @Test
    public void qrCodeOfAMeetingIsTheServersCode() throws Exception {
        int id = book("meetings", "meeting_id", false).get("meeting_id").getAsInt();
        Activity screen = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        row(screen, screen.findViewById(R.id.recycler), id).itemView.findViewById(R.id.bar_code).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(QrcodeActivity.class.getName(), intent.getComponent().getClassName());

        Activity qr = Robolectric.buildActivity(QrcodeActivity.class, intent).setup().get();
        ImageView code = qr.findViewById(R.id.iv_code);
        // The image is set after a request, so the test waits until it holds a bitmap.
        TestServer.waitFor("the QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // Only the prefix is checked: type, booking id and room name, then whatever follows from
        // the server.
        assertTrue(text, text.startsWith("meeting:" + id + ":B203会议室:"));
    }

    @Test
    public void detailCancelsThenDeletesTheBooking() {
        int id = book("meetings", "meeting_id", false).get("meeting_id").getAsInt();
        // The detail screen loads the booking by these extras rather than from a list.
        Intent intent = new Intent().putExtra("position", 0).putExtra("id", id).putExtra("type", 2);
        Activity detail = Robolectric.buildActivity(ReservationStateActivity.class, intent).setup().get();
        TextView state = detail.findViewById(R.id.tv_state);
        TestServer.waitFor("the booking", () -> state.getText().length() > 0);
        assertEquals("未开始", state.getText().toString());
        assertEquals("B203会议室", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());

        detail.findViewById(R.id.btn_cancel).performClick();
        confirm();
        TestServer.waitFor("the cancellation", () -> "已取消".equals(state.getText().toString()));
        // The cancellation must be stored on the server as well as shown on screen.
        assertTrue(store.find("meetings", "meeting_id", id).get("cancelled").getAsBoolean());

        detail.findViewById(R.id.btn_delete).performClick();
        confirm();
        TestServer.waitFor("the deletion", detail::isFinishing);
        assertEquals(null, store.find("meetings", "meeting_id", id));
        // The detail screen reports the deletion to its caller through this state extra.
        assertEquals(502, shadowOf(detail).getResultIntent().getIntExtra("state", 0));
    }

    private Activity editor(Class<? extends Activity> screen, int id) {
        Activity edit = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
        EditText contact = edit.findViewById(R.id.edt_contact);
        // A filled contact field means the booking has loaded, so edits made afterwards are not
        // overwritten by the load.
        TestServer.waitFor("the booking", () -> contact.getText().length() > 0);
        TestServer.shownTexts(edit.getWindow().getDecorView());
        return edit;
    }

    @Test
    public void meetingEditSavesTheNewNote() {
        int id = book("meetings", "meeting_id", false).get("meeting_id").getAsInt();
        Activity edit = editor(ReservationMeetEditActivity.class, id);
        ((EditText) edit.findViewById(R.id.edt_note)).setText("带投影仪");
        edit.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor("the edit", edit::isFinishing);
        assertEquals("带投影仪", store.find("meetings", "meeting_id", id).get("remark").getAsString());
        // The edit screen reports the saved edit to its caller through this state extra.
        assertEquals(201, shadowOf(edit).getResultIntent().getIntExtra("state", 0));
    }

    @Test
    public void meetingEditRefusesAWrongPhone() {
        int id = book("meetings", "meeting_id", false).get("meeting_id").getAsInt();
        Activity edit = editor(ReservationMeetEditActivity.class, id);
        ((EditText) edit.findViewById(R.id.edt_phone)).setText("12345");
        edit.findViewById(R.id.btn_commit).performClick();
        // The toast is read right after the click with no wait, so the phone check runs before any
        // network call returns.
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void canteenEditBooksAPrivateRoom() {
        int id = book("canteens", "canteen_id", false).get("canteen_id").getAsInt();
        Activity edit = editor(ReservationCanteenActivity.class, id);
        ((SwitchButton) edit.findViewById(R.id.btn_switch)).setChecked(true);
        edit.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor("the edit", edit::isFinishing);
        assertEquals(1, store.find("canteens", "canteen_id", id).get("is_private_room").getAsInt());
    }
}
