/*
 * Tests the camera list with more cameras than fit on one page. It adds ten cameras to the two
 * seeded ones, opens MonitoringActivity and waits for a first page of ten. It lays out the list,
 * then waits for all twelve. The first camera is then tapped, and the test checks the title and
 * the URL loaded by WebViewActivity. The added rows are deleted afterwards in a finally block.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.service.MonitoringActivity;
import com.pellalio.parknail.ui.activity.service.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Monitoring: the park's cameras ten a page, one opened in the web view. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringActivityTest {

    @Test
    public void camerasPagedAndOneOpens() {
        TestServer.loginAs("13800000001");
        // the park has twelve cameras: two seeded, ten more for a second page
        for (int i = 1; i <= 10; i++) {
            // No id is given in the JSON, and the insert names id as the key field, so these rows
            // receive one, which the cleanup relies on.
            TestServer.get().store().insert("monitors", "id", JsonParser.parseString("{\"name\": \"楼道 " + i + "\", \"url\": \"http://127.0.0.1/monitor/" + i + "\"}").getAsJsonObject());
        }
        // The finally block removes the added cameras even when an assertion fails, so other tests
        // still see only the seeded two.
        try {
            Activity monitoring = Robolectric.buildActivity(MonitoringActivity.class).setup().get();
            RecyclerView rows = monitoring.findViewById(R.id.recycler);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
            TestServer.waitFor("first page", () -> adapter.getData().size() == 10);
            // Laying out the rows lets the list reach its end, which is what requests the second
            // page of two.
            layout(rows);
            TestServer.waitFor("second page", () -> adapter.getData().size() == 12);

            // A second layout creates views for the rows that arrived with the second page.
            layout(rows);
            // row 0 is the spacer header
            assertEquals("园区东门", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
            // Tapping the first camera row starts WebViewActivity.
            rows.getChildAt(1).performClick();
            Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(monitoring).getNextStartedActivity()).setup().get();
            assertEquals("园区东门", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            WebView view = web.findViewById(R.id.web_view);
            // The shadow WebView records the URL it was asked to load without fetching it, here
            // the seeded camera's address.
            assertEquals("http://127.0.0.1/monitor/east", shadowOf(view).getLastLoadedUrl());
        } finally {
            TestServer.get().store().delete("monitors", m -> m.has("id")); // only the added ones got an id
        }
    }

    private static void layout(RecyclerView rows) {
        // An exact 1080 by 4000 size gives every row of both pages room to be laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
    }
}
