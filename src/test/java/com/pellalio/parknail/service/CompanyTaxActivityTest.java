package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.mine.InputOutputActivity;
import com.pellalio.parknail.ui.activity.service.CompanyTaxActivity;
import com.pellalio.parknail.ui.activity.service.HistoryCompanyChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Company output and tax: a company enters a month's figures, its chart shows them, and so does the park's chart of that company. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTaxActivityTest {

    /** The bar of the month in the chart's data set (0 output, 1 tax). */
    private static float bar(Activity a, int set, int month) {
        BarChart chart = a.findViewById(R.id.chart);
        // Gives -1 until the chart has data, so waits written as ">= 0" keep polling until the
        // first load.
        if (chart.getData() == null) return -1;
        // Entries are indexed by month - 1, so month 3 is index 2. The set must hold an entry for
        // every month up to the one asked.
        return chart.getData().getDataSets().get(set).getEntryForIndex(month - 1).getY();
    }

    /** Types the figure into the input dialog the button opens and confirms it from the keyboard. */
    private static void enter(Activity a, int button, String value) {
        a.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.tv_input);
        input.setText(value);
        // Confirms through the keyboard's Done action; no button in the dialog is clicked.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void emptyFigureIsAskedForAgain() {
        TestServer.loginAs("13800000002");
        Activity output = Robolectric.buildActivity(InputOutputActivity.class).setup().get();
        // Waits for the first load so the button already names its month before the dialog is
        // opened.
        TestServer.waitFor("company chart", () -> bar(output, 0, 1) >= 0);
        enter(output, R.id.btn_output, "");
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enteredFiguresShowInCompanyAndParkCharts() {
        TestServer.loginAs("13800000002");
        Activity output = Robolectric.buildActivity(InputOutputActivity.class).setup().get();
        TextView button = output.findViewById(R.id.btn_output);
        TestServer.waitFor("company chart", () -> bar(output, 0, 1) >= 0);
        // The screen offers the month after the last one filled in.
        int month = Integer.parseInt(button.getText().toString().replaceAll("\\D", ""));
        enter(output, R.id.btn_output, "150.5");
        // The exact float compare works because 150.5 (and 12.5 below) is exact in binary.
        TestServer.waitFor("output shown", () -> bar(output, 0, month) == 150.5f);
        // The screen now offers the next month: the month's bar is tapped to fill in its tax.
        BarChart chart = output.findViewById(R.id.chart);
        BarEntry entry = chart.getData().getDataSets().get(1).getEntryForIndex(month - 1);
        // The true makes the chart call the screen's selection listener, which points the tax
        // button at this month.
        chart.highlightValue(new Highlight(entry.getX(), entry.getY(), 1), true);
        assertEquals("填写" + month + "月税收", ((TextView) output.findViewById(R.id.btn_tax)).getText().toString());
        enter(output, R.id.btn_tax, "12.5");
        TestServer.waitFor("tax shown", () -> bar(output, 1, month) == 12.5f);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Exactly one row: output and tax for the same company, year and month update one figures
        // row. The screen is taken to show the current year.
        assertEquals(1, TestServer.get().store().rows("figures", f -> f.get("comp_id").getAsInt() == 2
                && f.get("year").getAsInt() == year && f.get("month").getAsInt() == month
                && f.get("output").getAsDouble() == 150.5 && f.get("tax").getAsDouble() == 12.5).size());

        // The park's list of companies, the company tapped: its chart for this year.
        TestServer.loginAs("13800000001");
        Activity taxes = Robolectric.buildActivity(CompanyTaxActivity.class).setup().get();
        RecyclerView list = taxes.findViewById(R.id.recycler);
        TestServer.waitFor("company list", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        list.measure(0, 0);
        // Laid out tall so every company has a child view. The loop below walks children, not
        // adapter positions.
        list.layout(0, 0, 1080, 5000);
        int row = 0;
        while (!((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString().equals("Pellalio 科技")) row++;
        list.getChildAt(row).performClick();
        Intent next = shadowOf(taxes).getNextStartedActivity();
        Activity park = Robolectric.buildActivity(HistoryCompanyChartActivity.class, next).setup().get();
        TestServer.waitFor("park chart", () -> bar(park, 0, month) == 150.5f);
        // The park's chart reads the same figures row, so the tax matches what the company typed.
        assertEquals(12.5f, bar(park, 1, month), 0);
    }
}
