/*
 * Adds a String extension that divides a stored amount by 100 and formats it with two decimals.
 */
@file:JvmName("StartActivityKt")

package com.pellalio.parknail

import java.util.Locale

/**
 * For example, "1234" gives "12.34", unparsable text gives "0.00", and null gives "0.0".
 */
fun String?.balanceFormat(): String {
    val builder = StringBuilder()
    if (this != null) {
        val value: Float = try {
            toFloat()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0f
        }
        builder.append(String.format(Locale.CHINA, "%.2f", value * 0.01))
    }
    if (builder.isEmpty()) {
        builder.append("0.0")
    }
    return builder.toString()
}
