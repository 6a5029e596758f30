/*
 * Exercises the recharge screens against the test server. It pays for water of a room picked in a
 * three-wheel dialog, pays by bank card through a web page, lists records and sums a picked month
 * in the statistics screen, and refuses an empty amount. The recharge screen's tabs are fragments,
 * so page and text look views up in the visible one, and choose waits for a wheel to be filled
 * before turning it. No payment succeeds here: the store keeps the order unpaid and the bank page
 * says unpaid.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellalio.baselib.view.WheelRecyclerView;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.GuestLinkCreateActivity;
import com.pellalio.parknail.ui.activity.home.RechargeActivity;
import com.pellalio.parknail.ui.activity.home.RechargeRecordActivity;
import com.pellalio.parknail.ui.activity.home.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

/** Recharge: the dormitory's water account paid (the wallet and the bank answer unpaid here), then records and statistics. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void payingWaterOfAChosenRoomByAlipayIsToldItFailed() {
        TestServer.loginAs("13800000004");
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The first balance is shown before any room is chosen.
        TestServer.waitFor("water balance", () -> "86.50".equals(text(recharge, R.id.tv_residue)));
        page(recharge).findViewById(R.id.bar_dormitory).performClick();
        Dialog rooms = ShadowDialog.getLatestDialog();
        // Each wheel's names come from the server, so every call to choose waits for its own name.
        choose(rooms, R.id.recycler_year, "A栋");
        choose(rooms, R.id.recycler_month, "1层");
        choose(rooms, R.id.recycler_day, "102");
        rooms.findViewById(R.id.dialog_confirm).performClick();
        // The three chosen names are joined with single spaces.
        assertEquals("A栋 1层 102", text(recharge, R.id.tv_dormitory));
        // Picking a room loads that room's balance.
        TestServer.waitFor("room's balance", () -> "12.00".equals(text(recharge, R.id.tv_residue)));

        ((EditText) page(recharge).findViewById(R.id.edt_value)).setText("50");
        recharge.findViewById(R.id.btn_commit).performClick();
        // The payment answer is asynchronous, and the toast is the only sign of it.
        TestServer.waitFor("pay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // There may be several pay_type 2 orders of user 4, so the last one in the list is taken.
        List<JsonObject> orders = TestServer.get().store().rows("orders", o -> o.get("user_id").getAsInt() == 4 && o.get("pay_type").getAsInt() == 2);
        JsonObject order = orders.get(orders.size() - 1);
        // The typed 50 is stored with two decimals.
        assertEquals("50.00", order.get("amount").getAsString());
        // The dorm id is that of the room picked above, stored as a string.
        assertEquals("14", order.get("dorm_id").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
    }

    @Test
    public void payingByBankCardOpensTheBanksPageWhichSaysUnpaid() throws IOException {
        TestServer.loginAs("13800000004");
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView cards = page(recharge).findViewById(R.id.recycler_payment);
        // The payment list is filled from the server; more than one row must be shown before the
        // first is clicked.
        TestServer.waitFor("bank cards", () -> cards.getAdapter().getItemCount() > 1);
        assertTrue(TestServer.shownTexts(recharge.getWindow().getDecorView()).contains("中国工商银行(4567)支付"));
        cards.getChildAt(0).performClick();
        ((EditText) page(recharge).findViewById(R.id.edt_value)).setText("20");
        recharge.findViewById(R.id.btn_commit).performClick();
        Intent bank = shadowOf(recharge).getNextStartedActivity();
        // The bank page opens in GuestLinkCreateActivity, and its content extra carries the page
        // URL.
        assertEquals(GuestLinkCreateActivity.class.getName(), bank.getComponent().getClassName());

        Activity pay = Robolectric.buildActivity(GuestLinkCreateActivity.class, bank).setup().get();
        assertEquals("支付", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The web view loads exactly the URL from the content extra.
        assertEquals(bank.getStringExtra("content"), url);
        // The shadow WebView only records the URL, so the page is fetched directly to read its
        // text.
        try (InputStream page = new URL(url).openStream()) { // the page the web view shows
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("未支付"));
        }
    }

    @Test
    public void recordsListTheMonthsAndStatisticsSumAPickedMonth() {
        TestServer.loginAs("13800000004");
        Activity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler);
        TestServer.waitFor("records", () -> list.getAdapter().getItemCount() > 0);
        List<String> shown = TestServer.shownTexts(records.getWindow().getDecorView());
        // Records are grouped by month, and each row's text joins two sums, the second for the IC
        // card.
        assertTrue(shown.toString(), shown.contains("2025-03") && shown.contains("水电费 ¥80.00 / IC卡¥0.00"));

        records.findViewById(R.id.tv_statistics).performClick();
        Intent next = shadowOf(records).getNextStartedActivity();
        Activity statistics = Robolectric.buildActivity(StatisticsActivity.class, next).setup().get();
        Calendar now = Calendar.getInstance(); // it opens on the current month, counted from 1 as the dialog's
        // The title joins the year and the month counted from 1, with no padding.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", ((TextView) statistics.findViewById(R.id.tv_time)).getText().toString());
        statistics.findViewById(R.id.bar_screen).performClick();
        Dialog month = ShadowDialog.getLatestDialog();
        WheelRecyclerView years = month.findViewById(R.id.recycler_year);
        // The year is found by its string in the wheel's data, so the test does not depend on
        // which years are listed.
        years.setSelect(years.getData().indexOf("2025"));
        ((WheelRecyclerView) month.findViewById(R.id.recycler_month)).setSelect(1);
        month.findViewById(R.id.tv_dialog_finish).performClick();
        // Waits on the water sum; the electricity sum and the title are read once it appears.
        TestServer.waitFor("February's sums", () -> "30.00".equals(((TextView) statistics.findViewById(R.id.tv_value_water)).getText().toString()));
        assertEquals("50.00", ((TextView) statistics.findViewById(R.id.tv_value_electricity)).getText().toString());
        assertEquals("2025年2月", ((TextView) statistics.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void emptyAmountIsRefused() {
        TestServer.loginAs("13800000004");
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.findViewById(R.id.btn_commit).performClick();
        // Refused before any request, so the toast is read without waiting.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
    }

    /** The tab's page on screen (each tab keeps its own). */
    private static View page(Activity recharge) {
        // The first visible fragment is taken as the current tab.
        for (Fragment f : ((FragmentActivity) recharge).getSupportFragmentManager().getFragments()) if (f.isVisible()) return f.getView();
        throw new AssertionError("no tab shown");
    }

    /** Turns a wheel of the room dialog to the name, once the server has filled it. */
    private static void choose(Dialog dialog, int wheel, String name) {
        WheelRecyclerView w = dialog.findViewById(wheel);
        // Waits until the wheel holds the name, then selects it by its index.
        TestServer.waitFor(name, () -> w.getData().contains(name));
        w.setSelect(w.getData().indexOf(name));
    }

    private static String text(Activity recharge, int id) {
        // Reads from the visible tab's page, not from the whole activity, so the id must belong to
        // that page.
        return ((TextView) page(recharge).findViewById(id)).getText().toString();
    }
}
