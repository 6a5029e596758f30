/*
 * Shows a company's yearly output and tax as a grouped bar chart with one group per month, and
 * lets the user pick a year, select a month by tapping a bar, and enter that month's output or tax
 * through input dialogs. Loading and saving go through OutputPresenter, which answers through
 * showCompanyOutputResponse. That response is the only place the chart data, the totals and the
 * year field are refreshed. The chart is configured once in initView before any data arrives.
 * After that, each response rebuilds both data sets from scratch.
 */
package com.pellalio.parknail.ui.activity.mine

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View

import androidx.core.content.ContextCompat

import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.CompanyOutputBean
import com.pellalio.parknail.model.OutputEntry
import com.pellalio.parknail.presenter.OutputPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.JoiningSize
import com.pellalio.parknail.utils.isNumber
import com.pellalio.parknail.view.OutputView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import kotlinx.android.synthetic.main.activity_company_output.*

import java.util.Calendar

@Suppress("PrivatePropertyName")
class InputOutputActivity : BaseActivity<OutputPresenter>(), OutputView, OnChartValueSelectedListener {

    override fun createPresenter(): OutputPresenter = OutputPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_output)
        initView()
        initListener()

        // The year setter has already run in initView, so the first request asks for the current
        // calendar year.
        presenter?.showOutput(year = year)
    }

    /**
     * The setter keeps the picker label and both total captions in step with the year whose data
     * is shown.
     */
    private var year: Int = 0
        set(value) {
            field = value
            tv_screen?.text = String.format("%d年", field)
            hint_tv_output?.text = String.format("%d年产值", field)
            hint_tv_tax?.text = String.format("%d年税收", field)
        }
    /**
     * The setter silently drops values outside 1..12, so the field keeps its previous month. For
     * example, the 0 produced by a null entry in onValueSelected is ignored. The initializer
     * bypasses the setter, so the button texts come from the layout until the first valid
     * assignment.
     */
    private var onInputMonth = 1
        set(value) {
            //月份输入范围[1, 12]
            if (value in 1..12) {
                btn_output?.text = "填写${value}月产值"
                btn_tax?.text = "填写${value}月税收"
                field = value
            }
        }

    private fun initView() {
        //设置标题
        tv_title?.text = "企业产值税收"
        //设置默认值，选择值
        year = Calendar.getInstance().get(Calendar.YEAR)

        //设置图表
        onSettingChart(chart)
    }


    private fun initListener() {
        //设置按钮监听器
        back_iv?.setOnClickListener(this)
        tv_screen?.setOnClickListener(this)
        btn_output?.setOnClickListener(this)
        btn_tax?.setOnClickListener(this)
        //设置图表值选择监听器
        chart?.setOnChartValueSelectedListener(this)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_iv -> finish()
            // Picking a year only sends a request. The year field changes when
            // showCompanyOutputResponse receives the result.
            R.id.tv_screen ->
                //弹出选择窗
                DialogUtils.getInstance().baseYearSelect(this, object : DialogUtils.OnStringCall {
                    override fun onBack(string: String) {
                        // The picked string is parsed with toInt, so the dialog must return digits
                        // only.
                        presenter?.showOutput(year = string.toInt())
                    }
                }).show()
            R.id.btn_output ->
                //填写选中月份的产值
                if (onInputMonth in 1..12) {
                    DialogUtils.getInstance().onCompanyInput(this, "填写${onInputMonth}月份产值",
                            {
                                // The year and month are read when the dialog confirms, so they
                                // match the chart selection at that moment.
                                presenter?.onPutOutput(year = year, month = onInputMonth, value = it.toString())
                            }
                    ).show()
                }
            R.id.btn_tax ->
                //填写选中月份的税收
                if (onInputMonth in 1..12) {
                    DialogUtils.getInstance().onCompanyInput(this, "填写${onInputMonth}月份税收",
                            {
                                presenter?.onPutTax(year = year, month = onInputMonth, value = it.toString())
                            }).show()
                }
        }
    }

    /**
     * @param chart 图表
     * @param noDataText 无数据文字提示 默认“正在加载...”
     */
    private fun onSettingChart(chart: BarChart?, noDataText: String = "正在加载...") {
        // Every setting is skipped when the chart view is null.
        chart?.apply {

            //描述
            description = Description().apply {
                text = ""
            }

            //无数据文字提示
            setNoDataText(noDataText)
            //禁止Y轴缩放
            isScaleYEnabled = false
            //显示数值的最大条目数，条目超出该数时不绘制数值
            setMaxVisibleValueCount(0)
            //设置可视化最少条目数
            setVisibleXRangeMinimum(3f)
            //设置可视化最大条目数
            setVisibleXRangeMaximum(6f)
            //无数据时显示的文本颜色
            setNoDataTextColor(ContextCompat.getColor(this@InputOutputActivity, R.color.colorPromptBlue))

            //图例
            legend?.apply {
                //图例标示的尺寸
                formSize = 12f
                //不将图例绘制在图表内部
                setDrawInside(false)
                //图例垂直位置
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                //图例水平位置
                horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            }

            //设置X轴
            xAxis?.apply {
                //设置间隔数量
                granularity = 1f
                //X轴最小值
                axisMinimum = 0f
                //X轴轴线宽度
                axisLineWidth = 1F
                //X轴网格线宽度
                gridLineWidth = 1f
                //禁止显示网格线
                setDrawGridLines(false)
                //将X轴上的坐标(文字、网格线)定位到条形的中央
                setCenterAxisLabels(true)
                //标签个数
                setLabelCount(12, false)
                //X轴位置
                position = XAxis.XAxisPosition.BOTTOM
                // The formatter looks up labels by position rather than month. After groupBars,
                // group i spans x from i to i+1, and centred labels fall at i + 0.5. toInt
                // therefore maps a label to entry i of the first data set, so 0.5 gives index 0,
                // which is month 1.
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String? {
                        var onXAxisLabel = ""
                        val ensureIndex: Int = value.toInt()
                        // entryCount here counts the entries of both data sets. The first data set
                        // is checked separately below.
                        if (ensureIndex in 0 until (chart.data?.entryCount ?: 0)) {
                            if (!chart.data?.dataSets.isNullOrEmpty()) {
                                if (ensureIndex in 0 until (chart.data?.dataSets?.get(0)?.entryCount ?: 0)) {

                                    val e: BarEntry? = chart.data.dataSets[0].getEntryForIndex(ensureIndex) as BarEntry
                                    e?.let {
                                        // Entries carry either the month Int, for filled or
                                        // placeholder bars, or the OutputEntry itself, so both
                                        // cases yield a label. Any other case leaves the label
                                        // empty.
                                        when (val data = it.data) {
                                            is Int -> if (data in 1..12)
                                                onXAxisLabel = "${data}月"
                                            is OutputEntry -> onXAxisLabel = "${data.month}月"
                                        }
                                    }

                                }
                            }
                        }
                        return onXAxisLabel
                    }
                }

            }

            //设置左侧Y轴，禁止了右边的Y轴
            axisLeft?.apply {
                axisMinimum = 0f
                //禁止绘制0值边线
                setDrawZeroLine(false)
                //设置坐标轴尺色为透明色
                axisLineColor = Color.TRANSPARENT
            }
            axisRight?.let {
                it.isEnabled = false
            }

        }
    }

    /**
     * 数据源
     */
    private fun input(array: MutableList<BarEntry>) {
        // Produces 12 zero-height bars whose data is the month Int, so labels and selection still
        // work with no response.
        array.clear()
        (1..12).forEach { month ->
            array.add(BarEntry(month.toFloat(), 0f, month))
        }
    }

    /**
     * 图标数据值被选择
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        // The month comes from the entry's data first and falls back to the entry's x value.
        val input_month = if (e == null) 0 else when (val obj = e.data) {
            null -> e.x.toInt()
            is Int -> obj
            is OutputEntry -> if (obj.month.isNumber()) obj.month.toInt() else e.x.toInt()

            else -> e.x.toInt()
        }
        //设置选择月份
        onInputMonth = input_month
    }

    /**
     * 当未选中图表中数据项时
     */
    override fun onNothingSelected() {}

    /**
     * 产值
     */
    override fun showCompanyOutputResponse(year: Int, response: CompanyOutputBean?) {
        //设置请求的时间
        this.year = year
        //设置选择的月份
        onInputMonth = 1
        //产值总和
        tv_output?.text = SpannableStringBuilder(response?.output_sum ?: "").JoiningSize("百万", 10)
        //税收总和
        tv_tax?.text = SpannableStringBuilder(response?.tax_sum ?: "").JoiningSize("百万", 10)

        //显示项
        val outputs = ArrayList<BarEntry>()
        // After the walk, the selection becomes index + 1 while index is below 12. For months "1"
        // to "4" in order, the final index is 4, so month 5 is selected. A full 12-month list
        // leaves 12 selected.
        val taxs = ArrayList<BarEntry>()
        // Walks months 1 to 12 with a cursor over the response list. The cursor starts at the
        // first item with a numeric month. A month matching the cursor's item uses that item's
        // values and advances the cursor. Any other month gets a zero bar. This assumes the items
        // are sorted by month. For months "3" and "5", months 1, 2 and 4 become zero bars, month 3
        // uses item 0, and month 5 uses item 1.
        response?.let {
            //该返回的数据，要进行合理的补全
            var index = onAgainEnsureIndex(it.data, -1)
            //当数据项存在
            if (index >= 0) {
                (1..12).forEach { month ->
                    if (index in 0 until it.data.size && month == it.data[index].month.toInt()) {
                        // The OutputEntry is kept as entry data, so the label formatter and
                        // onValueSelected can read its month.
                        outputs.add(BarEntry(month.toFloat(), it.data[index].output, it.data[index]))
                        taxs.add(BarEntry(month.toFloat(), it.data[index].tax, it.data[index]))
                        index = onAgainEnsureIndex(it.data, index)
                    } else {
                        // The Int month marks a placeholder bar, so the label and selection still
                        // resolve to this month.
                        outputs.add(BarEntry(month.toFloat(), 0f, month))
                        taxs.add(BarEntry(month.toFloat(), 0f, month))
                    }
                }
            } else {
                (1..12).forEach { month ->
                    outputs.add(BarEntry(month.toFloat(), 0f, month))
                    taxs.add(BarEntry(month.toFloat(), 0f, month))
                }
            }

            //选择月份
            onInputMonth = if (index < 12) index + 1 else index
        }

        //设置默认值
        if (outputs.isEmpty()) {
            // Reached when the response is null, so the chart still shows 12 empty months.
            input(array = outputs)
        }
        if (taxs.isEmpty()) {
            input(array = taxs)
        }

        //组装图表数据
        val outputDataSet = BarDataSet(outputs, "产值(百万元)")
        // Both sets hold 12 entries in the same month order. Grouping pairs them by position.
        val taxDataSet = BarDataSet(taxs, "税收(百万元)")


        outputDataSet.color = ContextCompat.getColor(this, R.color.colorPromptBlue)
        taxDataSet.color = ContextCompat.getColor(this, R.color.colorPromptGreen)
        val barData = BarData(outputDataSet, taxDataSet)
        // With 2 sets, a bar space of 0 and a group space of 0.6, each group is 2 × 0.2 + 0.6 =
        // 1.0 wide. This is the unit spacing the label formatter relies on.
        barData.barWidth = 0.2f
        // groupBars below moves each entry's x to its group position starting at 0, so x no longer
        // equals the month.
        chart?.data = barData
        //重写排布组合
        chart?.groupBars(0F, 0.6F, 0F)
        // Repeated once data exists, because the visible range is measured against the axis range
        // of the loaded data.
        chart?.setVisibleXRange(3f, 6f)
        chart?.invalidate()
    }

    /**
     * 查找 index 之后第一个月份为数字的数据项下标，没有时返回 array.size
     */
    private fun onAgainEnsureIndex(array: List<OutputEntry>, index: Int): Int {
        // Starts one past the given index. Starting from -1 checks the list from its first item.
        var ensure = index + 1
        // When the start is already out of range, it is returned unchanged. For an empty list from
        // -1 this is 0, which the caller's range check then rejects.
        if (ensure in 0 until array.size) {
            while (ensure < array.size) {
                val month = array[ensure].month
                // Items with a null or non-numeric month are skipped. The caller's month.toInt()
                // only ever sees numeric months.
                if (month != null && month.isNumber()) {
                    break
                } else {
                    ensure++
                }
            }
        }
        return ensure
    }
}
