/*
 * Checks the park switcher. Location permission is granted, a GPS fix near one park is fed
 * straight into the screen's location callback, and the grouped list of nearby parks and the
 * header's two park names are compared. Picking a park must update the cached user and the server
 * record, and back must then finish with RESULT_OK. The finally block puts user 5 back in park 1,
 * because the store is shared with later tests.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.adapter.GroupingAdapter;
import com.pellalio.parknail.ui.activity.home.SwitchLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Switching park from the Home tab's park name. */
@RunWith(RobolectricTestRunner.class)
public class SwitchLocationActivityTest {

    @Test
    public void nearbyParksComeGroupedAndPickingOneMakesItCurrent() {
        TestServer.loginAs("13800000005");
        // The permission is granted before the activity is built and set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SwitchLocationActivity screen = Robolectric.buildActivity(SwitchLocationActivity.class).setup().get();
        // The fix AMap hands over on a device, next to 光谷软件园.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(114.45);
        fix.setLatitude(30.48);
        // The fix is passed to onLocationChanged directly; the adapter's data is filled from it.
        screen.onLocationChanged(fix);
        RecyclerView list = screen.findViewById(R.id.recycler);
        GroupingAdapter adapter = (GroupingAdapter) list.getAdapter();
        TestServer.waitFor("nearby parks", () -> adapter.getData().size() > 0);
        List<String> rows = new ArrayList<>();
        // Flattens the entries: a header adds its letter and an item adds its park name, so
        // grouping and order are checked in one comparison.
        adapter.getData().forEach(e -> rows.add(e.isHeader() ? e.getHeader() : e.getT().getName()));
        assertEquals(List.of("G", "光谷软件园", "D", "东湖科技园"), rows);
        assertEquals("光谷软件园", ((TextView) adapter.getHeaderLayout().findViewById(R.id.tv_address_info)).getText().toString());
        assertEquals("东湖科技园", ((TextView) adapter.getHeaderLayout().findViewById(R.id.tv_hint_address_info)).getText().toString());

        try {
            TestServer.clickRow(list, "光谷软件园");
            // Waits until the cached user's park_id changes to 2.
            TestServer.waitFor("park change", () -> UserConfig.getUserInfo().getPark_id() == 2);
            assertEquals("光谷软件园", UserConfig.getUserInfo().getPark().getName());
            assertEquals(2, TestServer.get().store().user(5).get("park_id").getAsInt());
            screen.findViewById(R.id.back_iv).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertTrue(screen.isFinishing());
        } finally {
            // Runs even if an assertion fails, so user 5 never stays in park 2.
            TestServer.get().store().user(5).addProperty("park_id", 1);
        }
    }
}
