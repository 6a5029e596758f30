/*
 * Shows one of four yearly bar charts of park history, picked by the "type" extra, which is
 * matched against view ids. onCreate sets the layout and calls initView, which sets the title and
 * starts the network request for that type; then onSettingChart styles the chart. Each
 * DataCallback.onSuccess turns the response into two lists of twelve BarEntry items, one per
 * month, and groups them side by side. The x-axis formatter labels each group by reading the data
 * attached to the first data set's entries, so every loader must attach either a month Int or its
 * model object. The photovoltaic view also fills a status header, either from a serialized
 * Introduction extra or from a separate brief request.
 */
package com.pellalio.parknail.ui.activity.service

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.parknail.R
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.CarMonthEntry
import com.pellalio.parknail.model.ElectricityEntry
import com.pellalio.parknail.model.Introduction
import com.pellalio.parknail.model.PMMonthEntry
import com.pellalio.parknail.model.PeopleMonthEntry
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlinx.android.synthetic.main.activity_chart_history.*

/**
 * 历史数据展示
 * 光伏发电 园区环境 员工 车辆
 */
class HistoryChartActivity : BaseActivity() {

    // One Description is shared by initView and onSettingChart. initView empties its text and
    // onSettingChart assigns it to the chart, so the library's default description label is never
    // drawn.
    private val description = Description()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_history)
        initView()
        initListener()
        // Styling runs after initView has already started the request. Until data is assigned, the
        // chart shows the default "正在加载..." no-data text.
        onSettingChart(chart)
    }

    private fun initView() {
        // The status header is hidden by default, and only the photovoltaic branch makes it
        // visible again.
        bar_state?.visibility = View.GONE
        description.text = ""

        // A missing "type" (default 0) or an id matching no branch sets no title and starts no
        // request, so the chart keeps its loading text.
        when (intent.getIntExtra("type", 0)) {
            R.id.bar_flow_car -> {
                tv_title?.text = "车辆进出历史数据"
                showParkFlowCar()
            }
            R.id.bar_flow_user -> {
                tv_title?.text = "人员流量历史数据"
                showParkFlowUser()
            }
            R.id.bar_environment -> {
                tv_title?.text = "园区环境历史数据"
                showParkParticulate()
            }
            R.id.bar_generate_electricity -> {
                tv_title?.text = "光伏发电历史数据"
                bar_state?.visibility = View.VISIBLE

                // If the caller passed an Introduction, the header is filled from it without a
                // request; any other value, including null, falls back to onPhotovoltaicBrief.
                val projectBean = intent.getSerializableExtra("model_info")
                if (projectBean is Introduction) {
                    // A status of 0 shows red "故障", and any other status shows blue "正常".
                    // onPhotovoltaicBrief repeats the same rule.
                    tv_action_value_1?.text = if (projectBean.status == 0) {
                        tv_action_value_1?.setTextColor(Color.rgb(255, 82, 87))
                        "故障"
                    } else {
                        tv_action_value_1?.setTextColor(Color.rgb(85, 145, 255))
                        "正常"
                    }
                    tv_action_value_2?.text = "${projectBean.power}mw"
                    tv_action_value_3?.text = "${projectBean.power_sum}mw"
                } else {
                    onPhotovoltaicBrief()
                }
                // The monthly chart is requested in both header cases.
                onPhotovoltaic()
            }
        }
    }

    private fun initListener() {
        back_iv?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.back_iv ->
                finish()
        }
    }

    // Axis setup is tuned for the grouping done after data arrives. The x axis starts at 0 with
    // granularity 1, labels are centred between grid steps, and at most twelve labels are drawn.
    // The right axis is turned off and the left axis starts at 0.
    private fun onSettingChart(barChart: BarChart?, message: String? = "正在加载...") {
        barChart?.let {

            it.noDataText = message
            //禁止Y轴缩放
            it.isScaleYEnabled = false
            //设置描述
            it.description = description
            //设置是否显示通道文字
            it.setMaxVisibleValueCount(0)
            //x轴最小数量(折线数)
            it.setVisibleXRangeMinimum(3f)
            //x轴最大数量(折线数)
            it.setVisibleXRangeMaximum(6f)
            //设置空集合时提示文字颜色
            it.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorPromptBlue))
            //色块标示字体大小
            it.legend?.formSize = 12f
            //设置色块标示是否内置
            it.legend?.isDrawInside = false
            //设置色块描述垂直位置
            it.legend?.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            //设置色块描述水平位置
            it.legend?.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT

            //设置x轴间隔
            it.xAxis?.granularity = 1f
            //设置x轴最小值
            it.xAxis?.axisMinimum = 0f
            //X轴线宽度
            it.xAxis?.axisLineWidth = 1f
            //X轴网格宽度
            it.xAxis?.gridLineWidth = 1f
            //是否绘制网格
            it.xAxis?.setDrawGridLines(false)
            //是否标签居中
            it.xAxis?.setCenterAxisLabels(true)
            //标签数量
            it.xAxis?.setLabelCount(12, false)
            //X轴位置
            it.xAxis?.position = XAxis.XAxisPosition.BOTTOM
            //设置值格式化，按第一组数据的柱子取月份标签
            it.xAxis?.valueFormatter = object : ValueFormatter() {
                // Worked example: groupBars(0, 0.6, 0) with barWidth 0.2 and two sets gives a
                // group width of 2 × (0.2 + 0) + 0.6 = 1.0. Month groups therefore span 0–1, 1–2 …
                // 11–12, centred labels fall at 0.5 … 11.5, and toInt() yields indices 0 … 11,
                // which are the first set's entries for months 1 … 12.
                override fun getFormattedValue(value: Float): String {
                    val index = value.toInt()
                    var result = ""
                    // data.entryCount counts the entries of both sets (24 here), so this check
                    // alone would allow 12 … 23. The inner check narrows it to the first set's own
                    // 12 entries.
                    if (index in 0 until (it.data?.entryCount ?: 0) && !it.data?.dataSets.isNullOrEmpty()) {
                        if (index in 0 until it.data.dataSets[0].entryCount) {
                            val xValue = it.data.dataSets[0].getEntryForIndex(index)
                            // Padded months carry their month number as an Int, while real months
                            // carry the model object whose month field gives the label.
                            val data = (xValue as BarEntry).data
                            // An Int outside 1..12, or data of any other type, leaves the label
                            // empty.
                            if (data is Int && data in 1..12) {
                                result = "${data}月"
                            } else if (data is ElectricityEntry) {
                                result = "${data.month}月"
                            } else if (data is PMMonthEntry) {
                                result = "${data.pm_date}月"
                            } else if (data is PeopleMonthEntry) {
                                result = "${data.human_time}月"
                            } else if (data is CarMonthEntry) {
                                result = "${data.car_time}月"
                            }
                        }
                    }
                    // Values outside the first set's range, such as 12.5 past the last group, get
                    // an empty label.
                    return result
                }
            }

            //左边y轴最小值
            it.axisLeft?.axisMinimum = 0f
            //设置y左边的零线
            it.axisLeft?.setDrawZeroLine(false)
            //设置y轴线颜色
            it.axisLeft?.axisLineColor = 0x00000000
            //是否启用右边y轴
            it.axisRight?.isEnabled = false
        }
    }


    // Fills the same three header fields as the intent path in initView. A null response reaches
    // the else branch because null is not equal to 0.
    private fun onPhotovoltaicBrief() {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showParkElectricityBrief(), object : DataCallback<Introduction>() {
            override fun onSuccess(responseData: Introduction?) {
                tv_action_value_1?.text = if (responseData?.status == 0) {
                    tv_action_value_1?.setTextColor(Color.rgb(255, 82, 87))
                    "故障"
                } else {
                    tv_action_value_1?.setTextColor(Color.rgb(85, 145, 255))
                    "正常"
                }
                tv_action_value_2?.text = "${responseData?.power}mw"
                tv_action_value_3?.text = "${responseData?.power_sum}mw"
            }
        })
    }

    // Builds the income and power chart. This is the only loader that sorts the response before
    // walking it.
    private fun onPhotovoltaic() {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showParkElectricity(), object : DataCallback<BaseArrayDataBean<ElectricityEntry>>() {
            override fun onSuccess(responseData: BaseArrayDataBean<ElectricityEntry>?) {
                responseData?.data?.let { list ->
                    if (list.size > 1)
                        // The walk below advances only on an exact month match, so order matters.
                        // For example, unsorted months [3, 1] would give month 3's bar, then every
                        // later month would be compared against 1, and month 1's data would never
                        // appear. Sorting to [1, 3] places both.
                        list.sortBy { it.month }
                }
                val valueList1 = ArrayList<BarEntry>()
                val valueList2 = ArrayList<BarEntry>()
                responseData?.data?.let {
                    var indexY = 0//数据list下标
                    for (index in 1..12) {
                        // This is a merge of months 1..12 with the list. When the current item
                        // matches the month, its values are used and indexY moves on; otherwise a
                        // zero bar tagged with the month Int is added. A duplicate month, such as
                        // [2, 2, 5], matches once, then stalls indexY on the second 2, so month 5
                        // also becomes zero.
                        if (indexY !in 0 until it.size || index != it[indexY].month) {
                            valueList1.add(BarEntry(index.toFloat(), 0f, index))
                            valueList2.add(BarEntry(index.toFloat(), 0f, index))
                        } else {
                            valueList1.add(BarEntry(index.toFloat(), it[indexY].income, it[indexY]))
                            valueList2.add(BarEntry(index.toFloat(), it[indexY].power, it[indexY]))
                            indexY++
                        }
                    }
                }
                // When data is present the loop always adds twelve entries each, so this fallback
                // runs only when the response or its list is null.
                if (valueList1.isNullOrEmpty() || valueList2.isNullOrEmpty()) {
                    valueList1.clear()
                    valueList2.clear()
                    for (index1 in 1..12) {
                        valueList1.add(BarEntry(index1.toFloat(), 0f, index1))
                        valueList2.add(BarEntry(index1.toFloat(), 0f, index1))
                    }
                }
                val barDataSet_1 = BarDataSet(valueList1, "发电收入(千元)")
                barDataSet_1.color = Color.rgb(80, 90, 197)

                val barDataSet_2 = BarDataSet(valueList2, "发电量(mwh)")
                barDataSet_2.color = Color.rgb(93, 162, 227)
                // The power set is passed first, so it is drawn on the left of each group and is
                // the set the x-axis formatter reads. Both sets carry the same month data, so the
                // labels match.
                val data = BarData(barDataSet_2, barDataSet_1)
                data.barWidth = 0.2f//设置柱形宽度
                chart?.data = data

                // groupBars moves each entry's x value into its group, replacing the 1..12 values
                // given above. It needs data and barWidth to be set first, because the group width
                // comes from them.
                chart?.groupBars(0f, 0.6f, 0f)
                // The visible window of three to six groups is set again now that the chart has
                // data to measure.
                chart?.setVisibleXRange(3f, 6f)
                chart?.invalidate()
            }
        })
    }

    //园区环境
    private fun showParkParticulate() {
        // Same merge as onPhotovoltaic, but without sorting, so months must already arrive in
        // ascending order. A null item also stops the walk: indexY never passes it, so every month
        // from that point on is zero.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showParkParticulate(), object : DataCallback<BaseArrayDataBean<PMMonthEntry>>() {
            override fun onSuccess(responseData: BaseArrayDataBean<PMMonthEntry>?) {
                val valueList1 = ArrayList<BarEntry>()
                val valueList2 = ArrayList<BarEntry>()
                responseData?.data?.let {
                    var indexY = 0//数据list下标
                    for (index in 1..12) {
                        if (indexY !in 0 until it.size || it[indexY] == null || index != it[indexY].pm_date) {
                            valueList1.add(BarEntry(index.toFloat(), 0f, index))
                            valueList2.add(BarEntry(index.toFloat(), 0f, index))
                        } else {
                            // value feeds the PM2.5 set and value_big feeds the PM10 set, matching
                            // the labels below.
                            valueList1.add(BarEntry(index.toFloat(), it[indexY].value, it[indexY]))
                            valueList2.add(BarEntry(index.toFloat(), it[indexY].value_big, it[indexY]))
                            indexY++
                        }
                    }
                }
                if (valueList1.isNullOrEmpty() || valueList2.isNullOrEmpty()) {
                    valueList1.clear()
                    valueList2.clear()
                    for (index1 in 1..12) {
                        valueList1.add(BarEntry(index1.toFloat(), 0f, index1))
                        valueList2.add(BarEntry(index1.toFloat(), 0f, index1))
                    }
                }
                val barDataSet_1 = BarDataSet(valueList1, "PM2.5")
                barDataSet_1.color = Color.rgb(88, 236, 230)
                val barDataSet_2 = BarDataSet(valueList2, "PM10")
                barDataSet_2.color = Color.rgb(205, 229, 102)
                val data = BarData(barDataSet_1, barDataSet_2)
                data.barWidth = 0.2f//设置柱形宽度
                chart?.data = data

                chart?.groupBars(0f, 0.6f, 0f)
                chart?.setVisibleXRange(3f, 6f)
                chart?.invalidate()
            }
        })
    }

    //人员流量
    private fun showParkFlowUser() {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showParkFlowUser(), object : DataCallback<BaseArrayDataBean<PeopleMonthEntry>>() {
            override fun onSuccess(responseData: BaseArrayDataBean<PeopleMonthEntry>?) {
                val valueList1 = ArrayList<BarEntry>()
                val valueList2 = ArrayList<BarEntry>()
                responseData?.data?.let {
                    var indexY = 0//数据list下标
                    for (index in 1..12) {
                        // human_time is the month key here, and it is the field the x-axis
                        // formatter reads from PeopleMonthEntry.
                        if (indexY !in 0 until it.size || it[indexY] == null || index != it[indexY].human_time) {
                            valueList1.add(BarEntry(index.toFloat(), 0f, index))
                            valueList2.add(BarEntry(index.toFloat(), 0f, index))
                        } else {
                            // women go into the first set, which the formatter reads, and man into
                            // the second.
                            valueList1.add(BarEntry(index.toFloat(), it[indexY].women, it[indexY]))
                            valueList2.add(BarEntry(index.toFloat(), it[indexY].man, it[indexY]))
                            indexY++
                        }
                    }
                }
                if (valueList1.isNullOrEmpty() || valueList2.isNullOrEmpty()) {
                    valueList1.clear()
                    valueList2.clear()
                    for (index1 in 1..12) {
                        valueList1.add(BarEntry(index1.toFloat(), 0f, index1))
                        valueList2.add(BarEntry(index1.toFloat(), 0f, index1))
                    }
                }
                val barDataSet_1 = BarDataSet(valueList1, "女")
                barDataSet_1.color = Color.rgb(245, 108, 108)
                val barDataSet_2 = BarDataSet(valueList2, "男")
                barDataSet_2.color = Color.rgb(85, 145, 255)
                val data = BarData(barDataSet_1, barDataSet_2)
                data.barWidth = 0.2f//设置柱形宽度
                chart?.data = data

                chart?.groupBars(0f, 0.6f, 0f)
                chart?.setVisibleXRange(3f, 6f)
                chart?.invalidate()
            }
        })
    }


    //车辆出入
    private fun showParkFlowCar() {
        // Same unsorted merge keyed on car_time. Outgoing counts form the first set and incoming
        // counts form the second.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showParkFlowCar(), object : DataCallback<BaseArrayDataBean<CarMonthEntry>>() {
            override fun onSuccess(responseData: BaseArrayDataBean<CarMonthEntry>?) {
                val valueList1 = ArrayList<BarEntry>()
                val valueList2 = ArrayList<BarEntry>()
                responseData?.data?.let {
                    var indexY = 0//数据list下标
                    for (index in 1..12) {
                        if (indexY !in 0 until it.size || it[indexY] == null || index != it[indexY].car_time) {
                            valueList1.add(BarEntry(index.toFloat(), 0f, index))
                            valueList2.add(BarEntry(index.toFloat(), 0f, index))
                        } else {
                            valueList1.add(BarEntry(index.toFloat(), it[indexY].out, it[indexY]))
                            // "in" is a Kotlin keyword, so the model's field has to be escaped
                            // with backticks.
                            valueList2.add(BarEntry(index.toFloat(), it[indexY].`in`, it[indexY]))
                            indexY++
                        }
                    }
                }
                if (valueList1.isNullOrEmpty() || valueList2.isNullOrEmpty()) {
                    valueList1.clear()
                    valueList2.clear()
                    for (index1 in 1..12) {
                        valueList1.add(BarEntry(index1.toFloat(), 0f, index1))
                        valueList2.add(BarEntry(index1.toFloat(), 0f, index1))
                    }
                }
                val barDataSet_1 = BarDataSet(valueList1, "出")
                barDataSet_1.color = Color.rgb(247, 197, 63)
                val barDataSet_2 = BarDataSet(valueList2, "进")
                barDataSet_2.color = Color.rgb(85, 145, 255)
                val data = BarData(barDataSet_1, barDataSet_2)
                data.barWidth = 0.2f//设置柱形宽度
                chart?.data = data

                chart?.groupBars(0f, 0.6f, 0f)
                chart?.setVisibleXRange(3f, 6f)
                chart?.invalidate()
            }
        })
    }

    // Answers true to the base class's statusBarTextDark hook.
    override fun statusBarTextDark() = true
}
