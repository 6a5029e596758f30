/*
 * Tests the park chart screen and its history screen after a login. It waits for the environment
 * chart's data, then checks the weather figures and the PM2.5 line. It taps the power bar and
 * builds HistoryChartActivity from the started intent. There it checks the title, the summary
 * figure and the twelve monthly bars.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.service.HistoryChartActivity;
import com.pellalio.parknail.ui.activity.service.ParkChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Park charts: today's figures, and a panel's monthly history. */
@RunWith(RobolectricTestRunner.class)
public class ParkChartActivityTest {

    @Test
    public void todaysFiguresThenThePowerHistory() {
        TestServer.loginAs("13800000001");
        Activity park = Robolectric.buildActivity(ParkChartActivity.class).setup().get();
        LineChart environment = park.findViewById(R.id.chart_environment);
        // The chart has no data until the park figures arrive, so a non-null value marks the
        // response.
        TestServer.waitFor("park figures", () -> environment.getData() != null);
        View weather = park.findViewById(R.id.bar_environment);
        assertEquals("18℃", text(weather, R.id.tv_action_0));
        assertEquals("55%", text(weather, R.id.tv_action_1));
        // today's three PM2.5 readings
        ILineDataSet pm25 = environment.getData().getDataSets().get(0);
        assertEquals("PM2.5", pm25.getLabel());
        assertEquals(3, pm25.getEntryCount());
        // Entry index 2 is the last of the three readings.
        assertEquals(50f, pm25.getEntryForIndex(2).getY(), 0);

        View power = park.findViewById(R.id.bar_generate_electricity);
        // The power bar shows its current figure on the main screen before it is tapped.
        assertEquals("90.0mw", text(power, R.id.tv_action_1));
        power.performClick();
        Activity history = Robolectric.buildActivity(HistoryChartActivity.class, shadowOf(park).getNextStartedActivity()).setup().get();
        // The title is looked up from the window's decor view, so any view in the window can be
        // found.
        assertEquals("光伏发电历史数据", text(history.getWindow().getDecorView(), R.id.tv_title));
        // This is asserted before waiting for the chart, so the figure must already be shown when
        // setup ends.
        assertEquals("960.5mw", text(history.getWindow().getDecorView(), R.id.tv_action_value_3));
        BarChart months = history.findViewById(R.id.chart);
        TestServer.waitFor("monthly power", () -> months.getData() != null);
        IBarDataSet generated = months.getData().getDataSets().get(0);
        assertEquals("发电量(mwh)", generated.getLabel());
        // Twelve entries are expected, and a month with no figure still has an entry with value 0,
        // as entry 3 shows.
        assertEquals(12, generated.getEntryCount());
        // A tolerance of 0.01 allows for float rounding of the decimal value.
        assertEquals(310.5f, generated.getEntryForIndex(0).getY(), 0.01);
        assertEquals(320f, generated.getEntryForIndex(2).getY(), 0.01);
        assertEquals(0f, generated.getEntryForIndex(3).getY(), 0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
