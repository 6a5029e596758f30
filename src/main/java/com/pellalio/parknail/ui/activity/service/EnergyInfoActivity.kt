/*
 * Shows a year of energy or spending figures for one user as a bar chart with a total. onCreate
 * reads a ConsumeBean passed under model_info and asks the presenter for data by type, data and
 * user_id. It then configures the chart. The presenter's answer arrives in updateEnergy, which
 * builds the bar set, sets the marker unit and writes the total. Selecting a bar dims every set to
 * a translucent colour, and deselecting restores the opaque one. Type 1 uses green and all other
 * types use blue.
 */
package com.pellalio.parknail.ui.activity.service

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.ConsumeBean
import com.pellalio.parknail.presenter.EnergyInfoPresenter
import com.pellalio.parknail.ui.SimpleMarkerView
import com.pellalio.parknail.view.EnergyInfoView
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlinx.android.synthetic.main.activity_energy.*

class EnergyInfoActivity : BaseActivity<EnergyInfoPresenter>(), EnergyInfoView, View.OnClickListener {

    // The record passed in by the caller. It supplies the request arguments, the title and the
    // type that updateEnergy branches on.
    private var model: ConsumeBean? = null
    private val defaultBlueColor = Color.rgb(93, 162, 227)
    // The same blue at alpha 102 of 255, about 40% opacity, applied to the bars while one is
    // selected.
    private val alphaBlueColor = Color.argb(102, 93, 162, 227)
    private val defaultGreenColor = Color.rgb(91, 227, 142)
    // The translucent counterpart of defaultGreenColor, used for type 1 while a bar is selected.
    private val alphaGreenColor = Color.argb(102, 91, 227, 142)
    // Copied from model.type. A value of 1 picks the green palette and any other value picks blue.
    private var type: Int = -1


    override fun createPresenter(): EnergyInfoPresenter {
        return EnergyInfoPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_energy)

        if (intent.getSerializableExtra("model_info") is ConsumeBean) {
            model = intent.getSerializableExtra("model_info") as ConsumeBean
        }

        // The request is sent only when a model is present, which is what lets updateEnergy use
        // model!!. Without a model the activity finishes, although initView and initListener below
        // still run.
        if (model != null) {
            type = model!!.type
            presenter.showEnergy(type, model!!.data, model!!.user_id)
        } else {
            finish()
        }

        initView()
        initListener()
    }

    private fun initView() {
        tv_title.text = model?.user?.name ?: ""

        tv_screen.visibility = View.INVISIBLE
        bar_select.visibility = View.GONE
        btn_detail.visibility = View.GONE

        chart.setNoDataText("")

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Asks for 12 x-axis labels, each formatted as a month further down.
        xAxis.labelCount = 12

        val leftAxis = chart.axisLeft
        // Bars are measured from zero upward.
        leftAxis.axisMinimum = 0f


        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        xAxis.setDrawGridLines(false)
        leftAxis.setDrawGridLines(false)
        chart.setScaleEnabled(false)
        // With a maximum of 0 visible values, the chart does not draw value text on the bars.
        chart.setMaxVisibleValueCount(0)

        val l = chart.legend
        l.isEnabled = false

        val description = Description()
        description.text = ""
        chart.description = description

        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Truncates the axis value, so 3.0f is shown as "3 月".
                return "${value.toInt()} 月"
            }
        }

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Deselecting restores the opaque colour for the current type on every bar data set.
            override fun onNothingSelected() {
                val data = chart.data
                if (data != null && data.dataSets != null) {
                    for (iSet in data.dataSets) {
                        if (iSet is BarDataSet) {
                            when (type) {
                                1 -> {
                                    (iSet as BarDataSet).setColor(defaultGreenColor)
                                }
                                else -> {
                                    (iSet as BarDataSet).setColor(defaultBlueColor)
                                }
                            }
                        }
                    }
                    chart.invalidate()
                    chart.notifyDataSetChanged()
                }
            }

            // Selecting dims every bar data set to the translucent colour. The highlighted bar is
            // drawn with highLightColor at alpha 255, both set in updateEnergy, so it stands out
            // against the rest.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                val data = chart.data
                if (data != null && data.dataSets != null) {
                    for (iSet in data.dataSets) {
                        if (iSet is BarDataSet) {
                            when (type) {
                                1 -> {
                                    (iSet as BarDataSet).setColor(alphaGreenColor)
                                }
                                else -> {
                                    (iSet as BarDataSet).setColor(alphaBlueColor)
                                }
                            }

                        }
                    }

                    chart.invalidate()
                    chart.notifyDataSetChanged()
                }
            }
        })

        val marker = SimpleMarkerView(this)
        chart.marker = marker

    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateEnergy(year: Int, result: List<BarEntry>) {
        val set = BarDataSet(result, "")
        if (type == 1) {
            set.setColors(intArrayOf(R.color.colorPromptGreen), this)
            set.highLightColor = defaultGreenColor
        } else {
            set.setColors(intArrayOf(R.color.colorPromptBlue), this)
            set.highLightColor = defaultBlueColor
        }
        // Full alpha keeps the selected bar opaque while the rest of its set is dimmed.
        set.highLightAlpha = 255

        val data = BarData(set)
        // The bars animate in vertically over 2000 ms.
        chart.animateY(2000)
        chart.setData(data)

        //get sum of result
        var sum: Float = 0f
        // For example, entries of 10, 20 and 30 sum to 60.0, shown as "60.0度" for type 1, because
        // a Float keeps its decimal part when printed.
        for (barEntry in result) {
            sum += barEntry.y
        }

        // This is null if the chart's marker is not a SimpleMarkerView; then only the unit update
        // is skipped.
        val simpleMarkerView = chart.marker as? SimpleMarkerView

        // Types 1, 2 and 3 set the unit, total and caption. Any other type leaves the marker unit
        // and both texts unchanged.
        when (model!!.type) {
            1 -> {
                //power
                simpleMarkerView?.setUnit("度")

                tv_value.text = "${sum}度"
                tv_explain.text = "${year}年企业用电总量"
            }
            2 -> {
                //water
                simpleMarkerView?.setUnit("吨")

                tv_value.text = "${sum}吨"
                tv_explain.text = "${year}年企业用水总量"
            }
            3 -> {
                //life
                simpleMarkerView?.setUnit("元")

                tv_value.text = "${sum}元"
                tv_explain.text = "${year}年生活消费总数"
            }

        }
    }
}
