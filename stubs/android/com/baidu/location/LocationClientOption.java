// Stand-in for Baidu's location SDK: the options the app sets (the stand-in asks the device for any provider).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * Ignored; no coordinates are given.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** the stand-in always looks the address up */
    public void setIsNeedAddress(boolean needAddress) {
    }
}
