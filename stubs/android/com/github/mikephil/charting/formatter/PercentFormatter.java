// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.PercentFormatter (not served): a slice's
// value as a percent with one decimal.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
