// Stand-in for com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener (not served): the choice made in
// CityPickerView, as province, city and district.
package com.airsaid.pickerviewlibrary.listener;

public interface OnSimpleCitySelectListener {

    void onCitySelect(String prov, String city, String area);

    void onCitySelect(String str);
}
