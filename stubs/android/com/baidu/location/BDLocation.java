// Stand-in for Baidu's location SDK (a location device and service, not served): a place found on this device.
package com.baidu.location;

public class BDLocation {

    private final String city;
    private final String addrStr;

    BDLocation(String city, String addrStr) {
        this.city = city;
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
