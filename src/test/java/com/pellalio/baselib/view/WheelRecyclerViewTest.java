/*
 * Checks a WheelRecyclerView built on the test application. The select listener fires for
 * setSelect but not for setData, and setData puts the selection back on the first item.
 */
package com.pellalio.baselib.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelRecyclerViewTest {

    // DialogUtils chains wheels through these rules: setData resets quietly, setSelect reports
    @Test
    public void setSelectReportsAndSetDataResetsQuietly() {
        WheelRecyclerView wheel = new WheelRecyclerView(RuntimeEnvironment.getApplication());
        final List<String> picked = new ArrayList<>();
        wheel.setOnSelectListener(new WheelRecyclerView.OnSelectListener() {
            @Override
            public void onSelect(View view, int position, String data) {
                picked.add(position + ":" + data);
            }
        });
        wheel.setData(Arrays.asList("2023", "2024", "2025"));
        // Selecting index 2 reports "2:2025" through the listener, the position and the item
        // joined by a colon.
        wheel.setSelect(2);
        assertEquals(2, wheel.getSelected());
        // New data resets the selection to 0 without a second report, so picked keeps exactly one
        // entry.
        wheel.setData(Arrays.asList("1", "2"));
        assertEquals(0, wheel.getSelected());
        assertEquals(Arrays.asList("2:2025"), picked);
    }
}
