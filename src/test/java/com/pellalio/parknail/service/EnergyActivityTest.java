/*
 * Robolectric tests of the energy screens, run against TestServer after a login. Each test builds
 * a screen and waits until the server's figures show up in its views, then checks the text and the
 * chart entries. started() opens the main screen once its first value is in, and pickYear()
 * changes the year through the wheel dialog. The detail test follows the started intents from the
 * main screen to the company list, then from a row to that company's chart, building each next
 * screen from the intent the one before it started.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.pellalio.baselib.view.WheelRecyclerView;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.service.EnergyActivity;
import com.pellalio.parknail.ui.activity.service.EnergyInfoActivity;
import com.pellalio.parknail.ui.activity.service.EnergyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Energy: the park's monthly bars per year and kind, the companies' totals, one company's bars. */
@RunWith(RobolectricTestRunner.class)
public class EnergyActivityTest {

    @Test
    public void yearAndKindShowTheParksMonthlyUse() {
        // Logging in comes first, so the requests the screen sends during setup carry this
        // account.
        TestServer.loginAs("13800000007");
        Activity energy = started();
        pickYear(energy, "2025");
        // The value text changes only when the 2025 response arrives, so the test waits on it
        // rather than asserting right after the pick.
        TestServer.waitFor("2025 water", () -> text(energy, R.id.tv_value).equals("340.0t"));
        energy.findViewById(R.id.bar_electricity).performClick();
        TestServer.waitFor("2025 power", () -> text(energy, R.id.tv_value).equals("8800.0度"));
        BarChart chart = energy.findViewById(R.id.chart);
        // Entries 0 and 1 of the first data set are the first two bars, and a zero tolerance
        // demands the exact float.
        assertEquals(4600f, chart.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0);
        assertEquals(4200f, chart.getData().getDataSets().get(0).getEntryForIndex(1).getY(), 0);
    }

    @Test
    public void detailListsCompaniesAndOpensOnesChart() {
        TestServer.loginAs("13800000007");
        Activity energy = started();
        energy.findViewById(R.id.bar_electricity).performClick();
        energy.findViewById(R.id.btn_detail).performClick();
        // The list is built from the very intent the detail button started, so whatever that
        // intent carries reaches the list as it would in the app.
        Intent next = shadowOf(energy).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(EnergyListActivity.class, next).setup().get();
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh);
        // Waiting for the first load to end keeps its response from landing after the year has
        // been changed.
        TestServer.waitFor("this year's list", () -> !refresh.isRefreshing());
        pickYear(list, "2025");
        RecyclerView rows = list.findViewById(R.id.recycler);
        TestServer.waitFor("company rows", () -> rows.getAdapter().getItemCount() >= 2);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("绿源食品", text(rows.getChildAt(0), R.id.tv_tag));
        assertEquals("6500.0", text(rows.getChildAt(0), R.id.tv_message));
        assertEquals("已消耗电量(度)", text(rows.getChildAt(0), R.id.tv_type));

        rows.getChildAt(0).performClick();
        // The info screen is built from the intent the row click started, which carries the
        // company and year chosen in the list.
        Activity info = Robolectric.buildActivity(EnergyInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("绿源食品", text(info, R.id.tv_title));
        TestServer.waitFor("company's bars", () -> text(info, R.id.tv_value).equals("6500.0度"));
        // The year picked in the list reappears in this caption, which shows that the year was
        // handed on to the info screen.
        assertEquals("2025年企业用电总量", text(info, R.id.tv_explain));
    }

    /** The energy screen as the Service tab opens it, once its first bars (this year's water) are in. */
    private static Activity started() {
        Activity energy = Robolectric.buildActivity(EnergyActivity.class).setup().get();
        // Any non-empty value means the first response has been shown.
        TestServer.waitFor("this year's water", () -> !text(energy, R.id.tv_value).isEmpty());
        return energy;
    }

    /** The year wheel scrolled to the year, then confirmed. */
    private static void pickYear(Activity a, String year) {
        a.findViewById(R.id.tv_screen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelRecyclerView wheel = dialog.findViewById(R.id.recycler);
        // The wheel's data are the year strings, so the index of the wanted text is the row to
        // select before confirming.
        wheel.setSelect(wheel.getData().indexOf(year));
        dialog.findViewById(R.id.tv_dialog_finish).performClick();
    }

    /**
     * Reads a TextView found in the activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads a TextView inside a single view, such as a laid-out list row.
     */
    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
