/*
 * Shows a park dashboard: status figures for power generation and environment, plus one bar chart
 * and four line charts (monthly generation, real-time power, PM levels, people flow, car flow).
 * onCreate sets up every chart's look with onSettingChart, wires clicks, then asks the presenter
 * for data. The ChartView callback onParkChartResult stores the response in model, fills the text
 * views and chart data, or falls back to onLoadError, which only swaps the placeholder text.
 * Tapping a summary bar opens a history or tax screen; the generation screen also gets part of
 * model, so what it receives depends on whether a result has arrived.
 */
package com.pellalio.parknail.ui.activity.service

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.CarEntry
import com.pellalio.parknail.model.ElectricityEntry
import com.pellalio.parknail.model.ParkChartBean
import com.pellalio.parknail.model.PeopleEntry
import com.pellalio.parknail.model.PMEntry
import com.pellalio.parknail.model.Power
import com.pellalio.parknail.presenter.ChartPresenter
import com.pellalio.parknail.utils.onConversionEntry
import com.pellalio.parknail.utils.setLineFillDrawable
import com.pellalio.parknail.view.ChartView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class ParkChartActivity : BaseActivity<ChartPresenter>(), ChartView {

    /**
     * One Description instance is given to all five charts in onSettingChart, so any change to it
     * shows on every chart.
     */
    private val description = Description()

    /**
     * Last response passed to onParkChartResult, kept even when the load failed; null before any
     * result arrives. onClick reads it to pass generation details on.
     */
    private var model: ParkChartBean? = null

    override fun createPresenter(): ChartPresenter {
        return ChartPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workspace_chart)
        initView()
        initListener()
        // Until a result comes back, each chart shows the loading text set by onSettingChart.
        presenter?.showChartInformation()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "园区数据"
        description.text = ""
        // 设置标题
        findViewById<LinearLayout>(R.id.bar_environment)?.run {
            // run on the bar layout makes this findViewById search only inside that bar. The same
            // tv_action_N ids are reused in each bar, and this is how they stay apart.
            findViewById<TextView>(R.id.tv_action_0)?.setTextColor(Color.rgb(51, 51, 51))
        }
        findViewById<LinearLayout>(R.id.bar_environment)?.run {
            // On a successful result, onParkChartResult writes humidity into tv_action_1 and the
            // weather text into tv_action_2 of this bar, replacing the labels set here.
            findViewById<TextView>(R.id.tv_action_1)?.text = "气温"
        }
        findViewById<LinearLayout>(R.id.bar_environment)?.run {
            findViewById<TextView>(R.id.tv_action_2)?.text = "湿度"
        }
        findViewById<LinearLayout>(R.id.bar_environment)?.run {
            findViewById<TextView>(R.id.tv_action_3)?.text = "天气"
        }
        // 设置chart
        onSettingChart(findViewById<BarChart>(R.id.chart_generate_electricity_month))
        // The overload is picked by the type argument of findViewById. The month chart above goes
        // through the BarChart version and these four go through the LineChart version. A view
        // that is not found is null, and chart?.run skips it.
        onSettingChart(findViewById<LineChart>(R.id.chart_generate_electricity))
        onSettingChart(findViewById<LineChart>(R.id.chart_environment))
        onSettingChart(findViewById<LineChart>(R.id.chart_flow_user))
        onSettingChart(findViewById<LineChart>(R.id.chart_flow_car))
    }

    private fun initListener() {
        // The activity itself is the listener, so every click here lands in onClick below.
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_generate_electricity)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_environment)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_flow_user)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_flow_car)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_company_output)?.setOnClickListener(this)
    }

    /**
     * Dispatches by view id. The "type" extra is the resource id of the tapped bar, so the history
     * screen must compare it against the same R.id values. Taps on views without a branch do
     * nothing beyond super.onClick.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when {
            v?.id == R.id.back_iv -> finish()
            v?.id == R.id.bar_flow_user -> {
                startActivity(
                    Intent(this, HistoryChartActivity::class.java)
                        .putExtra("type", R.id.bar_flow_user)
                )
            }
            v?.id == R.id.bar_flow_car -> {
                startActivity(
                    Intent(this, HistoryChartActivity::class.java)
                        .putExtra("type", R.id.bar_flow_car)
                )
            }
            v?.id == R.id.bar_environment -> {
                startActivity(
                    Intent(this, HistoryChartActivity::class.java)
                        .putExtra("type", R.id.bar_environment)
                )
            }
            // model is null before the first result, so a tap at that point sends a null
            // "model_info". After a failed load it carries whatever response was stored, which may
            // also be null.
            v?.id == R.id.bar_generate_electricity -> {
                startActivity(
                    Intent(this, HistoryChartActivity::class.java)
                        .putExtra("type", R.id.bar_generate_electricity)
                        .putExtra("model_info", model?.guangfu_result?.gailan)
                )
            }
            v?.id == R.id.bar_company_output -> {
                startActivity(Intent(this, CompanyTaxActivity::class.java))
            }
        }
    }

    /**
     * Sets up the look of a line chart, with text as the placeholder shown while the chart has no
     * data. A visible x range of 3 to 6 units means a series with more than 6 points scrolls
     * sideways instead of squeezing.
     */
    private fun onSettingChart(chart: LineChart?, text: String = "正在加载...") {
        chart?.run {
            noDataText = text
            isScaleYEnabled = false // 禁用Y轴上的缩放
            description = this@ParkChartActivity.description
            // A max visible value count of 0 keeps per-point value labels from being drawn at any
            // zoom.
            setMaxVisibleValueCount(0)
            setVisibleXRangeMinimum(3f)
            setVisibleXRangeMaximum(6f)
            setNoDataTextColor(ContextCompat.getColor(this@ParkChartActivity, R.color.colorPromptBlue))
            legend?.formSize = 12f //设置最顶部的线状图大小
            legend?.isDrawInside = false // 图例不绘制在图表内部
            legend?.verticalAlignment = Legend.LegendVerticalAlignment.TOP // 图例位于顶部
            legend?.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            // Granularity 1 keeps axis labels on whole x values. These match the entry indices
            // used as x in onParkChartResult, so each label can be looked up by index.
            xAxis?.granularity = 1f
            xAxis?.axisLineWidth = 1f
            xAxis?.gridLineWidth = 1f
            xAxis?.setDrawGridLines(false)
            xAxis?.position = XAxis.XAxisPosition.BOTTOM
            // Builds each x label from the data object stored on the entry at that index in the
            // first data set. The object's type picks the field. For example, a label at x=3.0 on
            // the power curve reads entry 3's Power.power_time.
            xAxis?.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    val currentIndex = value.toInt()
                    // value.toInt() truncates, so 2.7 maps to index 2. data.entryCount is the
                    // total over all data sets, so a chart with two 10-point lines passes this
                    // check for index 15. The per-set check below then rejects it against the
                    // first set's 10.
                    if (currentIndex < 0 || data?.entryCount ?: 0 <= currentIndex) return ""
                    if (data?.dataSets.isNullOrEmpty()) return ""
                    val count = data?.dataSets!![0].entryCount
                    if (currentIndex < 0 || count <= currentIndex) return ""
                    // The local val data shadows the chart's data property inside the when.
                    // Entries with no attached object, or of another type, get an empty label.
                    return when (val data = (data?.dataSets!![0] as ILineDataSet).getEntryForIndex(currentIndex).data) {
                        is Power -> data.power_time
                        is PMEntry -> data.pm_date
                        is PeopleEntry -> data.human_time
                        is CarEntry -> data.car_time
                        else -> ""
                    }
                }
            }
            // The y axis is pinned to start at 0. An axis line colour of 0 is fully transparent.
            // Only the left axis is kept.
            axisLeft?.axisMinimum = 0f
            axisLeft?.setDrawZeroLine(false)
            axisLeft?.axisLineColor = 0
            axisRight?.isEnabled = false
        }
    }

    /**
     * Same setup for the grouped bar chart. The x axis is fixed at 0 and labels are centred, so
     * each label sits in the middle of a group's unit-wide slot.
     */
    private fun onSettingChart(chart: BarChart?, text: String = "正在加载...") {
        chart?.run {
            noDataText = text
            isScaleYEnabled = false // 禁用Y轴上的缩放
            description = this@ParkChartActivity.description
            setMaxVisibleValueCount(0)
            setVisibleXRangeMinimum(3f)
            setVisibleXRangeMaximum(6f)
            setNoDataTextColor(ContextCompat.getColor(this@ParkChartActivity, R.color.colorPromptBlue))
            legend?.formSize = 12f //设置最顶部的线状图大小
            legend?.isDrawInside = false // 图例不绘制在图表内部
            legend?.verticalAlignment = Legend.LegendVerticalAlignment.TOP // 图例位于顶部
            legend?.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            xAxis?.granularity = 1f
            xAxis?.axisMinimum = 0f
            xAxis?.axisLineWidth = 1f
            xAxis?.gridLineWidth = 1f
            xAxis?.setDrawGridLines(false)
            xAxis?.isCenterAxisLabels = true
            xAxis?.position = XAxis.XAxisPosition.BOTTOM
            xAxis?.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // With centred labels a group's label falls at about i + 0.5, and truncation
                    // maps it back to group index i.
                    val currentIndex = value.toInt()
                    if (currentIndex < 0 || data?.entryCount ?: 0 <= currentIndex) return ""
                    if (data?.dataSets.isNullOrEmpty()) return ""
                    val count = data?.dataSets!![0].entryCount
                    if (currentIndex < 0 || count <= currentIndex) return ""
                    // Bar entries carrying an ElectricityEntry are labelled with their month plus
                    // a month suffix, for example month 3 becomes "3月". The padding entry added in
                    // onParkChartResult has no data, so its group gets an empty label.
                    return when (val data = (data?.dataSets!![0] as IBarDataSet).getEntryForIndex(currentIndex).data) {
                        is ElectricityEntry -> {
                            ((data as? ElectricityEntry)?.month).toString() + "月"
                        }
                        else -> ""
                    }
                }
            }
            axisLeft?.axisMinimum = 0f
            axisLeft?.setDrawZeroLine(false)
            axisLeft?.axisLineColor = 0
            axisRight?.isEnabled = false
        }
    }

    /**
     * On success with a response, fills the summary texts and builds the data for all five charts.
     * Each series is built from the same source list as its partner, so index i in both refers to
     * the same item.
     */
    override fun onParkChartResult(response: ParkChartBean?, success: Boolean) {
        model = response
        if (success && response != null) {
            findViewById<LinearLayout>(R.id.bar_generate_electricity)?.run {
                findViewById<TextView>(R.id.tv_action_0)?.run {
                    // A status of exactly 0 shows the fault text in red. Any other value,
                    // including a null status or missing gailan, shows the normal text in blue.
                    // The if expression sets the colour as a side effect and yields the text.
                    text = if (response.guangfu_result?.gailan?.status == 0) {
                        setTextColor(Color.rgb(255, 82, 87))
                        "故障"
                    } else {
                        setTextColor(Color.rgb(85, 145, 255))
                        "正常"
                    }
                }
            }
            findViewById<LinearLayout>(R.id.bar_generate_electricity)?.run {
                findViewById<TextView>(R.id.tv_action_1)?.run {
                    text = "${response.guangfu_result?.gailan?.power}mw"
                }
            }
            findViewById<LinearLayout>(R.id.bar_generate_electricity)?.run {
                findViewById<TextView>(R.id.tv_action_2)?.run {
                    text = "${response.guangfu_result?.gailan?.power_sum}mw"
                }
            }
            findViewById<LinearLayout>(R.id.bar_environment)?.run {
                findViewById<TextView>(R.id.tv_action_0)?.run {
                    text = "${response.yuanqu_result?.gailan?.temperature}℃"
                }
            }
            findViewById<LinearLayout>(R.id.bar_environment)?.run {
                findViewById<TextView>(R.id.tv_action_1)?.run {
                    text = "${response.yuanqu_result?.gailan?.humidity}%"
                }
            }
            findViewById<LinearLayout>(R.id.bar_environment)?.run {
                findViewById<TextView>(R.id.tv_action_2)?.run {
                    text = response.yuanqu_result?.gailan?.textInfo
                }
            }
            // 直方图发电量，收入
            val incomeList = arrayListOf<BarEntry>()
            val powerList = arrayListOf<BarEntry>()
            // Each bar takes its source item's index as x and keeps the item as data, which the
            // bar chart's axis formatter reads for the month label. Income and power come from the
            // same fadian list.
            response.guangfu_result?.fadian.onConversionEntry { entry, index -> BarEntry(index.toFloat(), entry.income, entry) }.let { incomeList.addAll(it) }
            response.guangfu_result?.fadian.onConversionEntry { entry, index -> BarEntry(index.toFloat(), entry.power, entry) }.let { powerList.addAll(it) }
            ((response.guangfu_result?.fadian?.size ?: 0) - 0.5F).let {
                incomeList.add(BarEntry(it, 0F))
                powerList.add(BarEntry(it, 0F))
            }
            // 曲线发电功率
            val powerCurveList = arrayListOf<Entry>()
            // Points use the item index as x and carry the item as data, which the line formatter
            // turns into the axis label. The same holds for the series below.
            powerCurveList.addAll(response.guangfu_result?.gonglv.onConversionEntry { entry, index -> Entry(index.toFloat(), entry.power_num, entry) })
            // 曲线PM2.5 PM10
            val pm25List = arrayListOf<Entry>()
            val pm10List = arrayListOf<Entry>()
            pm25List.addAll(response.yuanqu_result?.pm.onConversionEntry { entry, index -> Entry(index.toFloat(), entry.value, entry) })
            pm10List.addAll(response.yuanqu_result?.pm.onConversionEntry { entry, index -> Entry(index.toFloat(), entry.value_big, entry) })
            // 人流男女
            val manList = arrayListOf<Entry>()
            val womenList = arrayListOf<Entry>()
            manList.addAll(response.renyuan_result?.data.onConversionEntry { entry, index -> Entry(index.toFloat(), entry.man, entry) })
            womenList.addAll(response.renyuan_result?.data.onConversionEntry { entry, index -> Entry(index.toFloat(), entry.women, entry) })
            // 入出车
            val inCarList = arrayListOf<Entry>()
            val outCarList = arrayListOf<Entry>()
            inCarList.addAll(response.car_result?.data.onConversionEntry { entry, index -> Entry(index.toFloat(), entry.`in`, entry) })
            outCarList.addAll(response.car_result?.data.onConversionEntry { entry, index -> Entry(index.toFloat(), entry.out, entry) })
            // 显示发电信息
            val incomeDataSet = BarDataSet(incomeList, "发电收入(千元)")
            incomeDataSet.color = Color.rgb(80, 90, 197)
            val powerDataSet = BarDataSet(powerList, "发电量(mwh)")
            powerDataSet.color = Color.rgb(93, 162, 227)
            // The order here sets the bar order inside each group and in the legend: power first,
            // then income.
            val barData = BarData(powerDataSet, incomeDataSet)
            // groupBars below overwrites each entry's x. With a group space of 0.6, bar space 0
            // and bar width 0.2, a group is 0.6 + 2 × 0.2 = 1.0 wide. Group i then starts at x=i,
            // its power bar is centred at i+0.4 and its income bar at i+0.6.
            barData.barWidth = 0.2f
            findViewById<BarChart>(R.id.chart_generate_electricity_month)?.let { it.data = barData }
            // groupBars works on the chart's current data, so data must be set first.
            findViewById<BarChart>(R.id.chart_generate_electricity_month)?.groupBars(0F, 0.6F, 0F)
            // The visible range is reapplied after data is set, because the range is measured
            // against the data's x span.
            findViewById<BarChart>(R.id.chart_generate_electricity_month)?.setVisibleXRange(3f, 6f)
            findViewById<BarChart>(R.id.chart_generate_electricity_month)?.invalidate()
            // 显示动力
            val powerCurveDataSet = LineDataSet(powerCurveList, "实时功率")
            powerCurveDataSet.setLineFillDrawable(Color.rgb(93, 162, 227), drawable = ContextCompat.getDrawable(this, R.drawable.capture_line))
            findViewById<LineChart>(R.id.chart_generate_electricity)?.let { it.data = LineData(powerCurveDataSet) }
            findViewById<LineChart>(R.id.chart_generate_electricity)?.setVisibleXRange(3f, 6f)
            findViewById<LineChart>(R.id.chart_generate_electricity)?.invalidate()
            // 显示PM
            val lineDataSetPM25 = LineDataSet(pm25List, "PM2.5")
            lineDataSetPM25.lineWidth = 3f
            lineDataSetPM25.mode = LineDataSet.Mode.CUBIC_BEZIER
            lineDataSetPM25.color = Color.rgb(88, 236, 230)
            val lineDataSetPM10 = LineDataSet(pm10List, "PM10")
            lineDataSetPM10.lineWidth = 3f
            lineDataSetPM10.mode = LineDataSet.Mode.CUBIC_BEZIER
            lineDataSetPM10.color = Color.rgb(205, 229, 102)
            findViewById<LineChart>(R.id.chart_environment)?.let { it.data = LineData(lineDataSetPM25, lineDataSetPM10) }
            findViewById<LineChart>(R.id.chart_environment)?.setVisibleXRange(3f, 6f)
            findViewById<LineChart>(R.id.chart_environment)?.invalidate()
            // 显示人流
            val lineDataSetMan = LineDataSet(manList, "男")
            lineDataSetMan.lineWidth = 3f
            lineDataSetMan.mode = LineDataSet.Mode.CUBIC_BEZIER
            lineDataSetMan.color = Color.rgb(85, 145, 255)
            val lineDataSetWomen = LineDataSet(womenList, "女")
            lineDataSetWomen.lineWidth = 3f
            lineDataSetWomen.mode = LineDataSet.Mode.CUBIC_BEZIER
            lineDataSetWomen.color = Color.rgb(245, 108, 108)
            // Women is data set 0, so the line formatter reads labels from it. Both series hold
            // the same source objects, so the labels are unchanged.
            findViewById<LineChart>(R.id.chart_flow_user)?.let { it.data = LineData(lineDataSetWomen, lineDataSetMan) }
            findViewById<LineChart>(R.id.chart_flow_user)?.setVisibleXRange(3f, 6f)
            findViewById<LineChart>(R.id.chart_flow_user)?.invalidate()
            // 显示车流
            val lineDataSetCarOut = LineDataSet(outCarList, "出")
            lineDataSetCarOut.setLineFillDrawable(Color.rgb(247, 197, 63), drawable = ContextCompat.getDrawable(this, R.drawable.chart_line_gradient_out))
            val lineDataSetCarIn = LineDataSet(inCarList, "进")
            lineDataSetCarIn.setLineFillDrawable(Color.rgb(85, 145, 255), drawable = ContextCompat.getDrawable(this, R.drawable.chart_line_gradient_into))
            // Out is data set 0 and supplies the axis labels.
            findViewById<LineChart>(R.id.chart_flow_car)?.let { it.data = LineData(lineDataSetCarOut, lineDataSetCarIn) }
            findViewById<LineChart>(R.id.chart_flow_car)?.setVisibleXRange(3f, 6f)
            // invalidate() returns Unit when the view exists, so onLoadError runs here only if
            // chart_flow_car is not found. In that case it runs with success true and sets the
            // no-data text on the other charts.
            findViewById<LineChart>(R.id.chart_flow_car)?.invalidate() ?: onLoadError(success)
        } else {
            // A failed request shows the failure text. A successful request with a null response
            // shows the no-data text.
            onLoadError(success)
        }
    }

    /**
     * Only replaces the placeholder text. The chart library draws it only on a chart whose data is
     * unset, so charts filled by an earlier result keep showing that data.
     */
    private fun onLoadError(success: Boolean) {
        val errorString = if (success) "暂无数据" else "加载失败"

        findViewById<BarChart>(R.id.chart_generate_electricity_month)?.noDataText = errorString
        findViewById<BarChart>(R.id.chart_generate_electricity_month)?.invalidate()

        findViewById<LineChart>(R.id.chart_generate_electricity)?.noDataText = errorString
        findViewById<LineChart>(R.id.chart_generate_electricity)?.invalidate()

        findViewById<LineChart>(R.id.chart_environment)?.noDataText = errorString
        findViewById<LineChart>(R.id.chart_environment)?.invalidate()

        findViewById<LineChart>(R.id.chart_flow_user)?.noDataText = errorString
        findViewById<LineChart>(R.id.chart_flow_user)?.invalidate()

        findViewById<LineChart>(R.id.chart_flow_car)?.noDataText = errorString
        findViewById<LineChart>(R.id.chart_flow_car)?.invalidate()
    }

}
