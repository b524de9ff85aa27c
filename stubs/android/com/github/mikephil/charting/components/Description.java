// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (not served): the chart's
// description, which the stand-in never draws; the app only turns it off.
package com.github.mikephil.charting.components;

public class Description {

    /**
     * Ignored; the stub never draws the description that MPAndroidChart shows by default.
     */
    public void setEnabled(boolean enabled) {
    }
}
