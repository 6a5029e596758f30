/*
 * Logs in as the company account, waits for at least two market records, and checks that both
 * state labels are shown. It then picks the under-review filter from the screen's dialog. The list
 * is expected to drop to one row without the promoting label, and the filter's title must change.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;

import com.pellalio.parknail.ui.activity.mine.RecordMarketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A company's market records, all of them and filtered by state. */
@RunWith(RobolectricTestRunner.class)
public class RecordMarketTest {

    @Test
    public void recordsListedThenFilteredToThoseUnderReview() {
        TestServer.loginAs("13800000002");
        Activity records = Robolectric.buildActivity(RecordMarketActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler);
        // Two rows are needed so that a drop to one row after filtering shows the filter took
        // effect.
        TestServer.waitFor("the records", () -> TestServer.rows(list) >= 2);
        List<String> shown = TestServer.shownTexts(records.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("正在推介") && shown.contains("审核中"));

        records.findViewById(R.id.tv_screen).performClick();
        // getLatestDialog is the filter dialog that the tv_screen click has just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.review_in).performClick();
        assertEquals("审核中", ((TextView) records.findViewById(R.id.tv_screen)).getText().toString());
        // The label updates at once, but the filtered list comes from a new request, so the test
        // waits for it.
        TestServer.waitFor("the filtered records", () -> TestServer.rows(list) == 1);
        shown = TestServer.shownTexts(records.getWindow().getDecorView());
        assertTrue(shown.toString(), !shown.contains("正在推介"));
    }
}
