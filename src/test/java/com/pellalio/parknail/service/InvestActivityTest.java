/*
 * Tests the investment contact list after a login. It builds InvestActivity, waits for at least
 * two rows from TestServer and lays them out to read their texts. It then taps the consult button
 * of the second row and checks the confirm dialog and the dial intent that follows it. The check
 * stops at an ACTION_DIAL intent with a tel: URI, and no call is placed.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.service.InvestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Investment services: the park's investment contacts, one of them called. */
@RunWith(RobolectricTestRunner.class)
public class InvestActivityTest {

    @Test
    public void contactsListedAndConsultDialsOne() {
        TestServer.loginAs("13800000004");
        Activity invest = Robolectric.buildActivity(InvestActivity.class).setup().get();
        RecyclerView rows = invest.findViewById(R.id.recycler);
        // The adapter count rises only once the server's contacts have been loaded.
        TestServer.waitFor("contacts", () -> rows.getAdapter().getItemCount() >= 2);
        rows.measure(0, 0);
        // The layout pass creates the row views that getChildAt reads.
        rows.layout(0, 0, 1080, 1920);
        assertEquals("招商部 陈经理", text(rows.getChildAt(0), R.id.tv_user));
        assertEquals("东湖科技园招商中心", text(rows.getChildAt(1), R.id.tv_bank));

        // The consult button belongs to the second row, so the dialog must show that contact's
        // number.
        rows.getChildAt(1).findViewById(R.id.tv_consult).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("027-88880101", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        Intent dial = shadowOf(invest).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:027-88880101", dial.getDataString());
    }

    /**
     * Reads a TextView inside a row or a dialog view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
