/*
 * Shows one company's output and tax for one year as a grouped bar chart with two series per
 * month. onCreate takes a Company_v2 from the intent and closes the screen if it is missing.
 * Otherwise it sets the current year, configures the chart and requests that year's statement. The
 * success callback updates the year labels and the two summary totals, builds twelve entries per
 * series and attaches them to the chart. Picking a year from the dialog repeats the same request,
 * and the labels switch to that year only once its data arrives.
 */
package com.pellalio.parknail.ui.activity.service

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.parknail.R
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.Company_v2
import com.pellalio.parknail.model.OutputMonthEntry
import com.pellalio.parknail.model.TaxBean
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.JoiningSize
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import java.util.Calendar

/**
 * 企业产值税收柱状图
 */
class HistoryCompanyChartActivity : BaseActivity() {

    /**
     * Set once in onCreate. Its id keys every statement request.
     */
    private var company: Company_v2? = null
    /**
     * Stays 0 until initView stores the current calendar year. After that it changes only through
     * setYear.
     */
    private var year = 0

    /**
     * Writes the field and all three labels from the same number, so 2023 gives "2023年", "2023年产值"
     * and "2023年税收".
     */
    private fun setYear(year: Int) {
        this.year = year
        findViewById<TextView>(R.id.tv_screen)?.text = String.format("%d年", year)
        findViewById<TextView>(R.id.hint_tv_output)?.text = String.format("%d年产值", year)
        findViewById<TextView>(R.id.hint_tv_tax)?.text = String.format("%d年税收", year)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_output)

        // Anything other than a Company_v2, including a missing extra, ends the activity before
        // any view is wired or any request is made.
        val company = intent?.getSerializableExtra("model_info")
        if (company != null && company is Company_v2) {
            this.company = company
            initView()
            initListener()

            val chart = findViewById<BarChart>(R.id.chart)
            onSettingChart(chart)

            // initView has already stored the current calendar year, so the first request is for
            // this year.
            showCompanyFinancialStatement(year)
        } else {
            finish()
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "企业产值税收"
        setYear(Calendar.getInstance()[Calendar.YEAR])
        findViewById<Button>(R.id.btn_output)?.visibility = View.INVISIBLE
        findViewById<Button>(R.id.btn_tax)?.visibility = View.INVISIBLE
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_screen)?.setOnClickListener(this)
    }

    /**
     * The no-data text stays visible until onSuccess attaches data.
     */
    private fun onSettingChart(chart: BarChart?, noDataText: String = "正在加载...") {
        chart?.run {
            val description = Description()
            description.text = ""

            this.setNoDataText(noDataText)
            this.isScaleYEnabled = false
            this.description = description
            // A maximum of 0 stops value labels from being drawn above the bars.
            this.setMaxVisibleValueCount(0)
            // With twelve months loaded, only 3 to 6 x units fit on screen, so the user scrolls
            // horizontally.
            this.setVisibleXRangeMinimum(3f)
            this.setVisibleXRangeMaximum(6f)
            this.setNoDataTextColor(ContextCompat.getColor(this@HistoryCompanyChartActivity, R.color.colorPromptBlue))

            this.legend?.formSize = 12f
            this.legend?.setDrawInside(false)
            this.legend?.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            this.legend?.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            this.xAxis?.granularity = 1f
            this.xAxis?.axisMinimum = 0f
            this.xAxis?.axisLineWidth = 1f
            this.xAxis?.setGridLineWidth(1f)
            this.xAxis?.setDrawGridLines(false)
            this.xAxis?.setCenterAxisLabels(true)
            this.xAxis?.setLabelCount(12, false)
            this.xAxis?.position = XAxis.XAxisPosition.BOTTOM
            // The axis value is treated as an index into the first data set, not as a month. That
            // entry's data is either an Int placeholder month or an OutputMonthEntry. For example,
            // value 2.5 truncates to 2, which selects the third entry; if that entry is a
            // placeholder holding 3, the label is "3月". Any other index or data type gives an
            // empty label.
            this.xAxis?.setValueFormatter(object : ValueFormatter() {

                override fun getFormattedValue(value: Float): String {
                    val index = value.toInt()
                    // Before any data is attached this is 0, so every label is empty.
                    val entryCount = data?.entryCount ?: 0
                    if (index in 0 until entryCount) {
                        val hasDataSets = data?.dataSets?.isNotEmpty() ?: false
                        if (hasDataSets) {
                            val firstSetEntryCount = data.dataSets[0].entryCount
                            // entryCount above counts all sets together, 24 for two sets of
                            // twelve, so this per-set bound is what keeps the index inside the
                            // first set.
                            if (index in 0 until firstSetEntryCount) {
                                val data = (data.dataSets[0] as IBarDataSet).getEntryForIndex(index).data
                                when(data) {
                                    is Int -> if (data in 1..12) return "${data}月"
                                    is OutputMonthEntry -> return "${data.time}月"
                                }
                            }
                        }
                    }
                    return ""
                }
            })
            this.axisLeft?.axisMinimum = 0f
            this.axisLeft?.setDrawZeroLine(false)
            this.axisLeft?.axisLineColor = Color.TRANSPARENT
            this.axisRight?.isEnabled = false
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id) {
            R.id.back_iv -> finish()
            // The dialog returns the chosen year as text, and it is parsed before requesting.
            R.id.tv_screen -> DialogUtils.getInstance().baseYearSelect(this, object : DialogUtils.OnStringCall {
                override fun onBack(str: String) {
                    showCompanyFinancialStatement(str.toInt())
                }
            }).show()
        }
    }

    /**
     * 加载企业产值税收统计
     */
    private fun showCompanyFinancialStatement(year: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getOtherHelper().showCompanyTax(company?.id, year),
            object : DataCallback<TaxBean>(this) {
                // The year used here is the one captured by the request, so the labels match the
                // data shown.
                override fun onSuccess(response: TaxBean?) {
                    // 年份
                    setYear(year)
                    // 产值
                    findViewById<TextView>(R.id.tv_output)?.text = SpannableStringBuilder(response?.gailan?.output ?: "").JoiningSize(
                        "百万", 10)
                    // 税收
                    findViewById<TextView>(R.id.tv_tax)?.text = SpannableStringBuilder(response?.gailan?.tax ?: "").JoiningSize(
                        "百万", 10)

                    // Walks months 1 to 12 with a pointer into response.data, expecting records in
                    // ascending time order. For example, with times [2, 5]: month 1 gets a zero
                    // bar, month 2 uses record 0, months 3 and 4 get zero bars, and month 5 uses
                    // record 1. Zero bars carry the month Int as data, which the axis formatter
                    // reads.
                    val outputList = mutableListOf<BarEntry>()
                    val taxList = mutableListOf<BarEntry>()
                    var pointer = 0
                    for (index in 1..12) {
                        response?.data?.run {
                            if (pointer in this.indices && index == this[pointer]?.time) {
                                outputList.add(BarEntry(index.toFloat(), this[pointer]?.output ?: 0f, this[pointer]))
                                taxList.add(BarEntry(index.toFloat(), this[pointer]?.tax ?: 0f, this[pointer]))
                                pointer++
                            } else {
                                outputList.add(BarEntry(index.toFloat(), 0f, index))
                                taxList.add(BarEntry(index.toFloat(), 0f, index))
                            }
                        }
                    }
                    // If response or its data is null, the run block never executes and both lists
                    // stay empty. They are then filled with twelve zero placeholder months.
                    if (outputList.isEmpty() || taxList.isEmpty()) {
                        outputList.clear()
                        taxList.clear()
                        for (index in 1..12) {
                            outputList.add(BarEntry(index.toFloat(), 0f, index))
                            taxList.add(BarEntry(index.toFloat(), 0f, index))
                        }
                    }

                    val set1 = BarDataSet(outputList, "产值(百万元)")
                    set1.color = Color.rgb(93, 162, 227)
                    val set2 = BarDataSet(taxList, "税收(百万元)")
                    set2.color = Color.rgb(80, 90, 197)
                    val dataSets = arrayOf<IBarDataSet>(set1, set2)

                    // groupSpace + 2 × (barSpace + barWidth) = 0.60 + 2 × 0.20 = 1.0, so each
                    // month's group spans exactly one x unit, matching the axis granularity of 1.
                    val groupSpace = 0.60f
                    val barSpace = 0.00f
                    val barWidth = 0.20f

                    val data = BarData(*dataSets)
                    data.barWidth = barWidth // x2 DataSet

                    findViewById<BarChart>(R.id.chart)?.data = data

                    findViewById<BarChart>(R.id.chart)?.run {
                        // Regrouping from x 0 places group i in [i, i+1). Its centred label sits
                        // at i + 0.5, which the formatter truncates to index i.
                        this.groupBars(0f, groupSpace, barSpace)
                        // The visible range is applied again after new data is attached.
                        this.setVisibleXRange(3f, 6f)
                    }

                    findViewById<BarChart>(R.id.chart)?.invalidate()
                }
            })
    }

    /**
     * Asks the base activity for dark status bar text.
     */
    override fun statusBarTextDark(): Boolean {
        return true
    }
}
