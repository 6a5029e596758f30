/*
 * Shows one month's spending as a pie chart of electricity, water and IC card charges, plus a
 * total for each type. selectedMonth is the query key: onCreate loads the current month, and the
 * date dialog replaces the key, reloads the data and relabels the month. showAnalyze either draws
 * a grey placeholder when there is no data, or adds each matching item as a slice and sums the
 * three totals. It then animates and redraws the chart in both cases.
 */
package com.pellalio.parknail.ui.activity.home

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.AnalyzeBean
import com.pellalio.parknail.presenter.StatisticsPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.StatisticsView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.ArrayList
import java.util.Calendar

class StatisticsActivity : BaseActivity<StatisticsPresenter>(), StatisticsView {

    /**
     * Query key in "year-month" form, built from the same Calendar fields as the label at 210, so
     * the first load and the label agree; the month counts from 1, as the dialog's do. It is
     * replaced by the dialog's string once a date is picked.
     */
    private var selectedMonth = "${Calendar.getInstance().get(Calendar.YEAR)}-${Calendar.getInstance().get(Calendar.MONTH) + 1}"

    override fun createPresenter(): StatisticsPresenter {
        return StatisticsPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        initView()
        initListener()
        // The first load always uses the current month.
        presenter.showAnalyze(selectedMonth)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "统计"

        // With percent values on, the slice values passed to the formatter are shares of the
        // whole, not amounts.
        findViewById<PieChart>(R.id.chart).setUsePercentValues(true)
        findViewById<PieChart>(R.id.chart).setDrawEntryLabels(false)
        findViewById<PieChart>(R.id.chart).setExtraOffsets(0f, 15f, 0f, 15f)
        findViewById<PieChart>(R.id.chart).setHoleColor(Color.TRANSPARENT)
        findViewById<PieChart>(R.id.chart).isRotationEnabled = false
        // The empty no-data text leaves the chart blank; showAnalyze draws a grey placeholder
        // instead.
        findViewById<PieChart>(R.id.chart).setNoDataText("")
        findViewById<PieChart>(R.id.chart).setTouchEnabled(false)
        findViewById<PieChart>(R.id.chart).description = Description().apply {
            text=""
        }

        findViewById<TextView>(R.id.tv_time).text = "${Calendar.getInstance().get(Calendar.YEAR)}" +
                "年${Calendar.getInstance().get(Calendar.MONTH) + 1}月"
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_screen).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            // The dialog's string becomes the query key as it stands, while the label is built
            // separately from the year and month it passes.
            R.id.bar_screen -> DialogUtils.getInstance().baseAnalyze(this, object : DialogUtils.OnDateInfoCall {
                override fun onDate(s: String, year: Int, month: Int, day: Int) {
                    selectedMonth = s
                    presenter.showAnalyze(selectedMonth)
                    findViewById<TextView>(R.id.tv_time).text = "${year}年${month}月"
                }
            }).show()
        }
    }

    override fun showAnalyze(response: AnalyzeBean) {
        // A null or empty list shows totals of "0" and a single grey slice of weight 1, so the
        // ring still appears.
        if (response.data == null || response.data.size == 0) {
            findViewById<PieChart>(R.id.chart).clear()
            findViewById<TextView>(R.id.tv_value_water).text="0"
            findViewById<TextView>(R.id.tv_value_electricity).text="0"
            findViewById<TextView>(R.id.tv_value_card).text="0"

            val entries = ArrayList<PieEntry>()
            entries.add(PieEntry(1f, "合计"))

            val dataSet = PieDataSet(entries, "")
            dataSet.setColors(Color.rgb(199, 199, 199))
            val data = PieData(dataSet)
            // A blank formatter keeps the placeholder's 100% value from being drawn.
            data.setValueFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return ""
                }
            })
            findViewById<PieChart>(R.id.chart).data = data
        } else {
            val entries = ArrayList<PieEntry>()
            val list = response.data
            var water = 0f
            var electricity = 0f
            var card = 0f
            // Items whose type matches none of the three are skipped, both in the totals and in
            // the chart. Two electricity items of 10 and 5 become two slices and a total of 15.00.
            for (i in list.indices) {
                when {
                    list[i].type == "电费" -> {
                        electricity += list[i].price
                        entries.add(PieEntry(list[i].price, "电费"))
                    }
                    list[i].type == "水费" -> {
                        water += list[i].price
                        entries.add(PieEntry(list[i].price, "水费"))
                    }
                    list[i].type == "IC" -> {
                        card += list[i].price
                        entries.add(PieEntry(list[i].price, "IC卡"))
                    }
                }
            }
            // String.format uses the default locale, so the decimal separator follows the device.
            findViewById<TextView>(R.id.tv_value_water).text= String.format("%.2f", water)
            findViewById<TextView>(R.id.tv_value_electricity).text= String.format("%.2f", electricity)
            findViewById<TextView>(R.id.tv_value_card).text= String.format("%.2f", card)

            // If no item matches, the chart keeps whatever data it already held.
            if (entries.size != 0) {
                val dataSet = PieDataSet(entries, "")
                // Colours are applied to the slices in turn, repeating after the third.
                dataSet.setColors(Color.rgb(93, 162, 227),
                        Color.rgb(91, 227, 142),
                        Color.rgb(128, 128, 218))
                // Selected slices do not grow, and touch is already disabled on the chart.
                dataSet.selectionShift = 0f
                dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
                dataSet.isUsingSliceColorAsValueLineColor = true
                dataSet.valueLinePart1Length= 0.5f
                dataSet.valueLinePart2Length= 1.5f

                val data = PieData(dataSet)

                data.setValueFormatter(object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // Example: electricity 30 and water 10 arrive here as 75 and 25, shown as
                        // 75.00% and 25.00%.
                        return "${String.format("%.2f", value)}%"
                    }
                })

                findViewById<PieChart>(R.id.chart).data = data
            }
        }
        // Runs after both branches, so the placeholder is also animated and redrawn.
        findViewById<PieChart>(R.id.chart).animateY(1300)
        findViewById<PieChart>(R.id.chart).invalidate()
        findViewById<PieChart>(R.id.chart).notifyDataSetChanged()
    }
}
