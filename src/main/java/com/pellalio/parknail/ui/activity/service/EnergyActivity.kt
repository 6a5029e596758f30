/*
 * Shows one year of bar-chart data for one of three types (1 electricity, 2 water, 3 consumption)
 * and lets the user switch type, change the year or open a detail list. showCurrent either draws a
 * cached list or asks EnergyPresenter for one. The presenter's answer arrives in updateEnergy,
 * which caches it and calls notifyData only if it still matches the selected tab. The three list
 * fields, the year stored in each bar view's tag, and `tab` together decide whether a query is
 * needed. The chart listener dims or restores bar colours when a bar is selected or cleared.
 */
package com.pellalio.parknail.ui.activity.service

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.EnergyPresenter
import com.pellalio.parknail.ui.SimpleMarkerView
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.EnergyView
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlinx.android.synthetic.main.activity_energy.*

import java.util.Calendar

class EnergyActivity : BaseActivity<EnergyPresenter>(), EnergyView {

    override fun createPresenter(): EnergyPresenter {
        return EnergyPresenter(this)
    }

    /**
     * Each list stays null until the first result for its type arrives; the year it belongs to is
     * kept in the matching bar view's tag, not here.
     */
    private var electricityList: List<BarEntry>? = null
    private var waterList: List<BarEntry>? = null
    private var consumptionList: List<BarEntry>? = null
    /**
     * The full and alpha-102 (about 40% opacity) versions of each colour are swapped by the chart
     * listener to dim bars while one is selected.
     */
    val defaultBlueColor = Color.rgb(93, 162, 227)
    val alphaBlueColor = Color.argb(102, 93, 162, 227)

    val defaultGreenColor = Color.rgb(91, 227, 142)
    val alphaGreenColor = Color.argb(102, 91, 227, 142)

    /**
     * Starts as the current calendar year; only the year dialog changes it.
     */
    private var year = Calendar.getInstance()[Calendar.YEAR]
    /**
     * -1 means no tab is selected yet, so the first showCurrent call from onCreate passes the
     * same-tab early return.
     */
    private var tab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_energy)
        initView()
        initListener()

        // Water is the initial tab; with no cached list this issues the first query.
        showCurrent(2,false)
    }

    private fun initView() {

        tv_title.setText("能耗统计")
        tv_screen.text = "${year}年"

        chart.setNoDataText("")
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Up to 12 x labels without forcing the count, one per month.
        chart.xAxis.setLabelCount(12,false)
        val leftAxis = chart.axisLeft
        leftAxis.axisMinimum = 0f
        chart.axisRight.isEnabled = false

        chart.animateY(2000)

        chart.xAxis.setDrawGridLines(false)
        chart.axisLeft.setDrawGridLines(false)
        chart.setScaleEnabled(false)
        // With a maximum of 0, the library never reaches the entry-count threshold for drawing
        // value labels, so bars show no numbers.
        chart.setMaxVisibleValueCount(0)
        chart.legend.isEnabled = false


        val mv = MarkerView(this, R.layout.item_marker)
        chart.marker = mv

        var description  = Description()
        description.setText("")
        chart.setDescription(description)

        // Truncates the x value and appends the month suffix, e.g. 3.0 becomes "3 月".
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString() + " 月"
            }
        }

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                // Guards against selection events before any data has been set on the chart.
                if (chart.data?.dataSets != null) {
                    for (set in chart.data.dataSets) {
                        if (set is BarDataSet) {
                            // Tab 1 is drawn in green and every other tab in blue, matching the
                            // colours chosen in notifyData.
                            if (tab == 1) {
                                set.color = defaultGreenColor
                            } else {
                                set.color = defaultBlueColor

                            }
                        }
                    }
                    chart.invalidate()
                    chart.notifyDataSetChanged()
                }
            }

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (chart.data?.dataSets != null) {

                    for (set in chart.data.dataSets) {
                        if (set is BarDataSet) {
                            if (tab == 1) {
                                set.color = alphaGreenColor
                            } else {
                                set.color = alphaBlueColor
                            }
                        }
                    }
                    chart.invalidate()
                    chart.notifyDataSetChanged()
                }
            }
        })
        // This SimpleMarkerView replaces the marker set above; showCurrent checks for this type
        // when it sets the unit.
        chart.marker= SimpleMarkerView(this)
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        tv_screen.setOnClickListener(this)
        bar_water.setOnClickListener(this)
        bar_electricity.setOnClickListener(this)
        bar_consumption.setOnClickListener(this)
        btn_detail.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.tv_screen -> {
                DialogUtils.getInstance().baseYearSelect(this, object : DialogUtils.OnStringCall {
                    override fun onBack(time: String) {
                        // The dialog returns the chosen year as a string, which is parsed to an
                        // Int before any query.
                        year = time.toInt()
                        tv_screen.text = "$time 年"
                        // Refresh mode re-queries the current tab for the new year without
                        // touching selection state; the other types' caches keep their old year
                        // tags and are re-queried when selected.
                        showCurrent(tab, true)

                    }

                }).show()
            }
            R.id.bar_water -> {
                showCurrent(2,false)
            }
            R.id.bar_electricity -> {
                showCurrent(1,false)
            }
            R.id.bar_consumption -> {
                showCurrent(3,false)
            }
            R.id.btn_detail -> {
                // The detail screen receives the currently selected type code as "type".
                startActivity(Intent(this, EnergyListActivity::class.java).putExtra("type", tab))
            }
        }
    }

    // type: 1 电, 2 水, 3 消费
    override fun updateEnergy(type: Int, year: Int, result: List<BarEntry>) {
        // Store the list with its year in the matching bar's tag, so showCurrent can reuse it
        // later without another query. Unknown types are not cached.
        when (type) {
            2 -> {
                waterList = result
                bar_water.tag = year
            }
            1 -> {
                electricityList = result
                bar_electricity.tag = year
            }
            3 -> {
                consumptionList = result
                bar_consumption.tag = year
            }
        }

        // Only the result for the selected tab is drawn; a late result for another type stays
        // cached until that tab is chosen.
        if (type == tab) {
            // Result types other than 1, 2 and 3 are never equal to the tab, so they are neither
            // cached nor drawn.
            notifyData(type, result)
        }
    }

    // 展示
    private fun showCurrent(type: Int, refresh: Boolean) {
        // Refresh only issues the query; the result is drawn through updateEnergy because the type
        // equals the current tab.
        if (refresh) {
            // 查数据
            presenter.showEnergy(type, year)
        } else {
            if (tab == type) {
                // Re-selecting the visible tab does nothing, so it neither re-queries nor replays
                // the animation.
                return
            }
            // Clears all three selection states before one is set again below.
            bar_water.isSelected = false
            bar_electricity.isSelected = false
            bar_consumption.isSelected = false

            when (type) {
                2 -> {
                    bar_water.isSelected = true

                    val bt_detail = findViewById<Button>(R.id.btn_detail)
                    bt_detail.text = "企业能耗明细"

                    // Water and consumption use the blue button background; electricity uses
                    // green.
                    btn_detail.setBackgroundResource(R.drawable.sel_round_blue_5)
                    // The marker unit follows the tab, so values are labelled tonnes, kWh or yuan.
                    if(chart.marker is SimpleMarkerView){
                        (chart.marker as SimpleMarkerView).setUnit("吨")
                    }
                    when {
                        // A missing list, a missing tag, or a tag year different from the chosen
                        // year all lead to a query; only a cached list for the same year is drawn
                        // directly. Example: water cached for 2023, the user picks 2024 on another
                        // tab and then taps water, so tag 2023 differs from 2024 and a query is
                        // sent.
                        waterList == null -> {
                            presenter.showEnergy(type, year)
                        }
                        bar_water.tag == null -> {
                            // 查数据
                            presenter.showEnergy(type, year)
                        }
                        bar_water.tag is Int -> {
                            // Compares the tag as an object with the year, so a boxed Int equal to
                            // it matches.
                            if (bar_water.tag == year) {
                                // 显示数据
                                notifyData(type, waterList!!)
                            } else {
                                // 查数据
                                presenter.showEnergy(type, year)
                            }
                        }
                        else -> {
                            // 查数据
                            presenter.showEnergy(type, year)
                        }
                    }
                }
                1 -> {
                    btn_detail.setBackgroundResource(R.drawable.sel_round_green_5)
                    bar_electricity.isSelected = true

                    val bt_detail = findViewById<Button>(R.id.btn_detail)
                    bt_detail.text = "企业能耗明细"

                    if(chart.marker is SimpleMarkerView){
                        (chart.marker as SimpleMarkerView).setUnit("度")
                    }
                    when {
                        electricityList == null -> {
                            presenter.showEnergy(type, year)
                        }
                        bar_electricity.tag == null -> {
                            // 查数据
                            presenter.showEnergy(type, year)
                        }
                        bar_electricity.tag is Int -> {
                            if (bar_electricity.tag == year) {
                                // 显示数据
                                notifyData(type, electricityList!!)
                            } else {
                                // 查数据
                                presenter.showEnergy(type, year)
                            }
                        }
                        else -> {
                            presenter.showEnergy(type, year)
                        }
                    }
                }
                3 -> {
                    bar_consumption.isSelected = true

                    val bt_detail = findViewById<Button>(R.id.btn_detail)
                    bt_detail.text = "企业消费明细"

                    btn_detail.setBackgroundResource(R.drawable.sel_round_blue_5)
                    if(chart.marker is SimpleMarkerView){
                        (chart.marker as SimpleMarkerView).setUnit("元")
                    }
                    when {
                        consumptionList == null -> {
                            presenter.showEnergy(type,year)
                        }
                        bar_consumption.tag == null -> {
                            // 查数据
                            presenter.showEnergy(type, year)
                        }
                        bar_consumption.tag is Int -> {
                            if (bar_consumption.tag == year) {
                                // 显示数据
                                notifyData(type, consumptionList!!)
                            } else {
                                // 查数据
                                presenter.showEnergy(type, year)
                            }
                        }
                        else -> {
                            // 查数据
                            presenter.showEnergy(type, year)
                        }
                    }
                }
            }
            // Clears any highlighted bar and fires the listener's onNothingSelected, which
            // restores the undimmed colours.
            chart.highlightValue(null,true)
        }

        // Set after the branch so that a later updateEnergy for this type passes its `type == tab`
        // check.
        tab = type

    }

    private fun notifyData(type: Int, list: List<BarEntry>?) {
        // Keeps `tab` in line with the drawn type, also when this is called from updateEnergy.
        tab = type
        val barDataSet = BarDataSet(list, "")

        if (type == 1) {
            // The resource id is resolved to a colour through the context; the highlight colour is
            // the full, undimmed version.
            barDataSet.setColors(intArrayOf(R.color.colorPromptGreen), this)
            barDataSet.highLightColor = defaultGreenColor
        } else {
            barDataSet.setColors(intArrayOf(R.color.colorPromptBlue), this)
            barDataSet.highLightColor = defaultBlueColor
        }
        // A fully opaque highlight keeps the selected bar vivid while the listener dims the data
        // set.
        barDataSet.highLightAlpha = 255
        val data = BarData(barDataSet)
        chart.data = data
        // Each redraw replays the two-second rise animation.
        chart.animateY(2000)
        chart.invalidate()
        chart.notifyDataSetChanged()

        // Sums the y values of all bars for the yearly total, e.g. entries 1.5 and 2.5 give 4.0,
        // shown as "4.0t" for water; a null list gives 0.0.
        var total = 0f
        if (list != null) {
            for (entry in list) {
                total += entry.y
            }
        }

        // The unit and caption follow the type, and the caption uses the year field current at
        // draw time.
        when (type) {
            2 -> {
                tv_value.text = "${total}t"
                tv_explain.text = "${year}年企业用水总量"
            }
            1 -> {
                tv_value.text = "${total}度"
                tv_explain.text = "${year}年企业用电总量"
            }
            3 -> {
                tv_value.text = "¥ $total"
                tv_explain.text = "${year}年生活消费总数"
            }
        }
    }

}
