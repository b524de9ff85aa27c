/*
 * Draws a CalendarManager's state as a title, a weekday name row and rows of seven TextView cells,
 * and routes clicks back into the manager. Arrow clicks call move and a cell click calls
 * selectDay. Whenever the manager accepts the change, populateLayout rebuilds the whole grid from
 * scratch, and a selection is then reported to the OnDateSelect listener. Per-day JSON data only
 * changes cell text, and setArrayData and showChinaDay do not redraw by themselves.
 */
package com.work.yangwaba.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.yangwaba.R;

import org.joda.time.LocalDate;
import org.json.JSONObject;

/**
 * 可收起的日历：月视图显示整月，周视图只显示一周；两边的箭头翻月（周），点一天选中并回调。
 * setArrayData 给出每天的数据 {"yyyy-MM-dd": {"type": "班", "list": [...]}}：有 list 的日子下面画一个点，
 * showChinaDay(true) 时还显示 type（班 / 休）。
 */
public class CollapseCalendarView extends LinearLayout implements View.OnClickListener {

    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    /**
     * Sunday comes first, to match the Sunday-start weeks the manager returns.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private CalendarManager mManager;
    private OnDateSelect mListener;
    /**
     * Starts empty so dayText can look up days before any data is set.
     */
    private JSONObject mArrayData = new JSONObject();
    private boolean mChinaDay;
    private final TextView mTitle;
    private final LinearLayout mWeeks;

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.calendar_head, this, true);
        mTitle = (TextView) findViewById(R.id.calendar_title);
        mWeeks = (LinearLayout) findViewById(R.id.calendar_weeks);
        findViewById(R.id.calendar_prev).setOnClickListener(this);
        findViewById(R.id.calendar_next).setOnClickListener(this);
        LinearLayout names = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            names.addView(cell(name));
        }
        // Inserted at index 1 of this layout, right after its first child.
        addView(names, 1);
    }

    public void init(CalendarManager manager) {
        mManager = manager;
        populateLayout();
    }

    public void showChinaDay(boolean show) {
        mChinaDay = show;
    }

    public void setArrayData(JSONObject json) {
        mArrayData = json;
    }

    public void setDateSelectListener(OnDateSelect listener) {
        mListener = listener;
    }

    /** 按日历的状态重画（还没有 init 时什么也不画） */
    public void populateLayout() {
        if (mManager == null) {
            return;
        }
        mTitle.setText(mManager.getHeaderText());
        // Rows are rebuilt each time rather than updated, so old cells and their tags are dropped.
        mWeeks.removeAllViews();
        LinearLayout week = null;
        for (LocalDate day = mManager.getFirstShown(); !day.isAfter(mManager.getLastShown()); day = day.plusDays(1)) {
            // A new row starts on the first day and after every seventh cell; the first and last
            // shown days are a Sunday and a Saturday, so each row is a full week.
            if (week == null || week.getChildCount() == 7) {
                week = new LinearLayout(getContext());
                mWeeks.addView(week);
            }
            TextView cell = cell(dayText(day));
            // onClick reads the date back from this tag to select the day.
            cell.setTag(day);
            cell.setOnClickListener(this);
            // Selection wins over the grey out-of-unit colour, so a selected day from an adjacent
            // month still looks selected.
            if (day.equals(mManager.getSelectedDay())) {
                cell.setBackgroundColor(Color.parseColor("#7AE100"));
                cell.setTextColor(Color.WHITE);
            } else if (!mManager.isVisible(day)) {
                cell.setTextColor(Color.parseColor("#BBBBBB"));
            }
            week.addView(cell);
        }
    }

    private String dayText(LocalDate day) {
        String text = String.valueOf(day.getDayOfMonth());
        // Joda's LocalDate.toString gives ISO yyyy-MM-dd, which matches the data keys.
        JSONObject info = mArrayData.optJSONObject(day.toString());
        // The type line appears only after showChinaDay(true); the dot appears whenever a list key
        // exists, even if that list is empty.
        if (info != null && mChinaDay && info.has("type")) {
            text += "\n" + info.optString("type");
        }
        if (info != null && info.has("list")) {
            text += "\n•";
        }
        return text;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setText(text);
        cell.setTextColor(Color.parseColor("#333333"));
        // Zero width with weight 1 shares the row's width equally among its seven cells.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    @Override
    public void onClick(View v) {
        // Arrows and day cells share this handler: arrows are told apart by id, and any other view
        // is treated as a day cell.
        if (v.getId() == R.id.calendar_prev || v.getId() == R.id.calendar_next) {
            if (mManager.move(v.getId() == R.id.calendar_prev ? -1 : 1)) {
                populateLayout();
            }
            return;
        }
        LocalDate day = (LocalDate) v.getTag();
        // selectDay refuses out-of-range days, and then nothing is redrawn or reported.
        if (mManager.selectDay(day)) {
            populateLayout();
            if (mListener != null) {
                mListener.onDateSelected(day);
            }
        }
    }
}
