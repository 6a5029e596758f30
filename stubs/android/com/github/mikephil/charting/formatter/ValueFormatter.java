// Stand-in for MPAndroidChart's ValueFormatter (com.github.PhilJay:MPAndroidChart is not served):
// turns an axis or data value into the label a chart draws.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** Plain number, "3" for 3.0 and "2.5" for 2.5; the app's formatters override this. */
    public String getFormattedValue(float value) {
        // MPAndroidChart gives "3.0".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
