// Stand-in for com.airsaid.pickerviewlibrary.CityPickerView (not served): a dialog with three wheels, province, city
// and district, over the small data file city.json beside it; 确定 hands the choice to the listener.
package com.airsaid.pickerviewlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityPickerView {

    private final Activity activity;
    /** province -> city -> districts */
    private final JSONObject data;
    private OnSimpleCitySelectListener listener;

    public CityPickerView(Activity activity) {
        this.activity = activity;
        try (InputStream in = CityPickerView.class.getResourceAsStream("city.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setOnCitySelectListener(OnSimpleCitySelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        final NumberPicker prov = wheel(wheels), city = wheel(wheels), area = wheel(wheels);
        fill(prov, names(data));
        fillCity(prov, city, area);
        prov.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCity(prov, city, area);
            }
        });
        city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillArea(prov, city, area);
            }
        });
        new AlertDialog.Builder(activity).setTitle("选择地区").setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCitySelect(value(prov), value(city), value(area));
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private NumberPicker wheel(LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fillCity(NumberPicker prov, NumberPicker city, NumberPicker area) {
        fill(city, names(data.optJSONObject(value(prov))));
        fillArea(prov, city, area);
    }

    private void fillArea(NumberPicker prov, NumberPicker city, NumberPicker area) {
        JSONArray areas = data.optJSONObject(value(prov)).optJSONArray(value(city));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < areas.length(); i++) {
            names.add(areas.optString(i));
        }
        fill(area, names);
    }

    private static List<String> names(JSONObject o) {
        List<String> names = new ArrayList<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            names.add(keys.next());
        }
        return names;
    }

    private static void fill(NumberPicker picker, List<String> names) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        picker.setValue(0);
    }

    private static String value(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }
}
