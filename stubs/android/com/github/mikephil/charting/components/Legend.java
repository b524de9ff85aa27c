// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served): the legend under the
// chart, one coloured square and label per slice in a row, with the spacing asked for. Only the placements the
// app asks for (bottom, left, horizontal, outside the pie) are known.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }

    private float xEntrySpace = 6, yOffset = 3;

    /**
     * Ignored like the next three; the row always sits bottom left.
     */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean inside) {
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** one row only: no space between rows */
    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
