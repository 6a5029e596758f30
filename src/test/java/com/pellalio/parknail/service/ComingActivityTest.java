/*
 * Logs in as a company user, opens ComingActivity and waits until the server's to-do items and the
 * park's filing note have loaded. It then lays out the list by hand so its rows exist as child
 * views. It checks the note and the first item's text, then taps the second row, which must start
 * a browser view intent for its link.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.service.ComingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The company's to-do list with the park's filing note; a link row opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class ComingActivityTest {

    @Test
    public void companySeesItsToDosAndOpensALink() {
        TestServer.loginAs("13800000002");
        Activity coming = Robolectric.buildActivity(ComingActivity.class).setup().get();
        RecyclerView list = coming.findViewById(R.id.recycler);
        TextView note = coming.findViewById(R.id.tv_position_info);
        // Both the adapter's count and the note fill asynchronously, so both are polled together.
        TestServer.waitFor("to-do list", () -> list.getAdapter().getItemCount() >= 2 && note.length() > 0);
        assertEquals("入驻企业请于每月5日前填报上月产值与税收。", note.getText().toString().trim());
        // Measuring and laying out the list at 1080 by 1920 creates child views for its rows,
        // which getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("请填报2月产值", ((TextView) list.getChildAt(0).findViewById(R.id.tv_address_info)).getText().toString());
        // Row 1 is the link row; tapping it starts an ACTION_VIEW intent, which the shadow records
        // without launching it.
        list.getChildAt(1).performClick();
        Intent view = shadowOf(coming).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.parkapp.example/notice/1", view.getDataString());
    }
}
