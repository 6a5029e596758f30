/*
 * Tests the bank card screens while logged in as the seeded user with a seeded card ending in
 * 4567. Setup opens BankManagerActivity and waits until that card is listed. fillNewCard drives
 * BankCartCreateActivity and keeps it in the adding field for the tests to inspect, and cardRow
 * looks up a listed card by the digits its row shows. A valid card is created, shown after the add
 * screen's result is handed back, then unbound from both the list and the store, while an invalid
 * number keeps the add screen open.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalio.baselib.view.WheelRecyclerView;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.mine.BankCartCreateActivity;
import com.pellalio.parknail.ui.activity.mine.BankManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank cards: BankManagerActivity lists them and unbinds one, BankCartCreateActivity adds one. */
@RunWith(RobolectricTestRunner.class)
public class BankManagerActivityTest {
    private BankManagerActivity manager;
    private RecyclerView list;

    @Before
    public void openCards() {
        TestServer.loginAs("13800000004");
        manager = Robolectric.buildActivity(BankManagerActivity.class).setup().get();
        list = manager.findViewById(R.id.recycler);
        // Every test starts only after the first page of cards has loaded, so cardRow results
        // later reflect changes the test made.
        TestServer.waitFor("the seeded card", () -> cardRow("4567") != null);
    }

    @Test
    public void addedCardIsListedThenUnbound() {
        ShadowActivity.IntentForResult create = fillNewCard("6217000010009876543");
        // adding is assigned inside fillNewCard, so this method reference, taken after that call,
        // is bound to the new add screen.
        TestServer.waitFor("the add screen to close", adding::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The manager gets a successful result with no data; the following wait shows that this
        // alone makes it list the new card.
        shadowOf(manager).receiveResult(create.intent, Activity.RESULT_OK, null);
        // The row shows only the last four digits, so the card 6217000010009876543 is found as
        // 6543.
        TestServer.waitFor("the new card listed", () -> cardRow("6543") != null);

        cardRow("6543").findViewById(R.id.tv_remove).performClick();
        // Unbinding asks for confirmation in a dialog; its unbind button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_un_bind).performClick();
        TestServer.waitFor("the card unbound", () -> cardRow("6543") == null);
        assertNull(TestServer.get().store().find("bankcards", "card_number", "6217000010009876543"));
        // The seeded card must survive the unbinding of the new one.
        assertTrue(cardRow("4567") != null);
    }

    @Test
    public void badCardNumberIsRefused() {
        fillNewCard("1234");
        TestServer.waitFor("the refusal", () -> "银行卡号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(adding.isFinishing());
    }

    /**
     * The add screen opened by the latest fillNewCard call.
     */
    private BankCartCreateActivity adding;

    /** Opens the add screen, fills holder, number, bank (second on the wheel) and phone, and confirms. */
    private ShadowActivity.IntentForResult fillNewCard(String number) {
        manager.findViewById(R.id.btn_create).performClick();
        ShadowActivity.IntentForResult create = shadowOf(manager).getNextStartedActivityForResult();
        adding = Robolectric.buildActivity(BankCartCreateActivity.class, create.intent).setup().get();
        ((EditText) adding.findViewById(R.id.edt_name)).setText("张三");
        ((EditText) adding.findViewById(R.id.edt_bank_number)).setText(number);
        adding.findViewById(R.id.bar_select).performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        WheelRecyclerView wheel = banks.findViewById(R.id.simple_wheel);
        // The bank wheel fills asynchronously; it needs at least two entries before index 1, the
        // second bank, can be selected.
        TestServer.waitFor("the banks", () -> wheel.getData().size() > 1);
        wheel.setSelect(1);
        banks.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("中国建设银行", ((TextView) adding.findViewById(R.id.tv_bank_name)).getText().toString());
        ((EditText) adding.findViewById(R.id.edt_input_tel)).setText("13800000004");
        adding.findViewById(R.id.btn_confirm).performClick();
        return create;
    }

    /** The listed card whose number ends so, or null. */
    private View cardRow(String end) {
        list.measure(0, 0);
        // Measures and lays out the list at 1080 by 1920 so rows that have arrived are bound as
        // children before they are searched.
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(R.id.tv_bank_card_no);
            // Matches the whole shown text, so end must be exactly the digits the row displays.
            if (no != null && no.getText().toString().equals(end)) return list.getChildAt(i);
        }
        return null;
    }
}
