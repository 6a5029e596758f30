/*
 * Extension helpers for unit conversion, styled text building, numeric-string checks, timestamp
 * formatting, list mapping, chart styling, JSON parsing and installed-package lookup. Each is a
 * standalone function, but the two timestamp functions share one top-level SimpleDateFormat and
 * reset its pattern on every call. The spannable helpers each return their receiver, so calls can
 * be chained to build one styled string piece by piece.
 */
package com.pellalio.parknail.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

//扩展类
const val onDefaultInteger = -1

/**
 * 数字正则表达式
 */
val onPatternToInt = Pattern.compile("[0-9]*")
/**
 * 浮点型正则表达式
 */
val onPatternToFloat = Pattern.compile("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$")

/**
 * 日期格式化
 */
@SuppressLint("SimpleDateFormat")
val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)


const val RES_STATE_ERROR = "%s from %s is null please check the %s whether or not implements Serializable or Parcelable"



/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
fun Context.dip2px(dpValue: Int):Int {
    // Density is the px-per-dp factor of the screen, e.g. 2.75 on a dense phone.
    val scale: Float = resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
    // 0.5 = 28.0, so 28px.
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * 价格格式化大小
 */
fun String.onPriceUnitSpannableFormat(str: String, size: Int): CharSequence {
    //构造一个SpannableString
    val spannableStr = SpannableStringBuilder(str)
    //取到价格的总长度
    spannableStr.setSpan(
        AbsoluteSizeSpan(size, true),
        0,
        str.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // The sized prefix str comes first and the receiver is appended after it without a span, so
    // only the prefix is resized.
    spannableStr.append(this)
    return spannableStr
}

/**
 * 颜色，大小
 */
fun SpannableStringBuilder.JoiningColors(
        str: String,
        color: Int,
        size: Int = onDefaultInteger
):SpannableStringBuilder{
    // The start index is taken before appending, so the span covers only the newly added text and
    // leaves earlier segments untouched.
    val start = this.length
    append(str).setSpan(
            ForegroundColorSpan(color),
            start, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // onDefaultInteger (-1) acts as the "no size" marker, so only the colour span is applied when
    // size is left at its default.
    if (size != onDefaultInteger) {
        setSpan(AbsoluteSizeSpan(size, true),
                start,
                this.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return this
}

fun SpannableStringBuilder.JoiningSize(str: String, size: Int):SpannableStringBuilder{
    val start = this.length
    append(str).setSpan(
            AbsoluteSizeSpan(size, true),
            start, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return this
}

/**
 * 判断字符串是否为数字
 */
fun CharSequence.isNumber(): Boolean{
    // The integer pattern uses * and so matches an empty string; this guard stops "" from counting
    // as a number.
    return if (this.isEmpty()) false
    else onPatternToInt.matcher(this).matches()||onPatternToFloat.matcher(this).matches()
}

/**
 * 判断字符串是否大于0
 */
fun CharSequence.isGreaterNumber(number:Int = 0): Boolean{
    // Example: "3.5" fails the integer pattern, matches the float pattern and 3.5 > 0 gives true;
    // "-3" matches neither pattern (the float pattern needs a dot unless the value is "0"), so it
    // is false.
    return isNumber()&&
            if(onPatternToInt.matcher(this).matches())
                this.toString().toDouble()>number
            else onPatternToFloat.matcher(this).matches()&&this.toString().toDouble()>number
}

/**
 * 时间戳转时间
 */
fun Long?.toTimestampInt(pattern:String="yyyy-MM-dd"):String{
    // applyPattern changes the shared top-level formatter, so the pattern set here remains in
    // effect for any later use of format.
    format.applyPattern(pattern)
    return if (this==null) "" else {
        // The value is treated as seconds and multiplied by 1000 to get the milliseconds
        // SimpleDateFormat expects.
        format.format(this.times(1000))
    }
}
fun Long?.toTimestamp(pattern:String="yyyy-MM-dd"):String{
    format.applyPattern(pattern)
    return if (this==null) "" else {
        format.format(this)
    }
}

/**
 * 格式化数据转换
 */
fun<T,R>List<T>?.onConversionEntry(create: (T,Int)->R):List<R>{
    // A new list is always returned: a null or empty receiver yields an empty list, otherwise
    // create gets each element with its index.
    val listR = ArrayList<R>()
    this?.let{
        if (it.isNotEmpty()){
            it.forEachIndexed { index, t ->
                listR.add(create(t,index))
            }
        }
    }
    return listR
}

/**
 * 设置线性的颜色 等属性
 */
fun LineDataSet.setLineFillDrawable(line:Int,drawable: Drawable?){
    color = line
    //核心方法是setMode，平常的折线图一般都使用Mode.LINEAR
    //要绘制平滑的折线可以使用Mode.CUBIC_BEZIER
    mode = LineDataSet.Mode.CUBIC_BEZIER//折线模式
    setDrawCircles(false)//是否绘制小圆点
    isHighlightEnabled = false//是否禁止点击高亮线
    setDrawFilled(true)////设置是否填充阴影区域
    fillDrawable = drawable//设置填充阴影图片
}
fun<T> String?.toModel(type:Class<T>):T?{
    if (this==null&&this=="") return null
    // Gson maps the JSON text onto the given class; malformed JSON makes fromJson throw a
    // JsonSyntaxException.
    return Gson().fromJson(this,type)
}

/**
 * 检测APP是否安装
 */
fun Context.isApplicationInstalled(name: String?): Boolean {
    // Scans every installed package (flags 0) and compares package names exactly; a null name
    // short-circuits to false.
    return if (name != null) {
        val packages: List<PackageInfo>? =
            packageManager.getInstalledPackages(0)
        if (packages != null) {
            for (i in packages.indices) {
                if (name.equals(packages[i].packageName)) {
                    return true
                }
            }
        }
        false
    } else false
}
