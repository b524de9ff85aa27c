/*
 * Holds the calendar's selection, its month or week mode, and the unit on display, and works out
 * which days a grid should draw. The displayed unit is kept as its start date in from. selectDay,
 * move and toggleView change it, and show notifies the month listener only when the displayed year
 * or month actually changes. Selecting and paging are limited to the min and max dates given at
 * construction.
 */
package com.work.yangwaba.view.calendar;

import org.joda.time.LocalDate;

/**
 * 日历的状态：选中的日期、月视图或周视图、正在显示的月（周），以及能翻到的日期范围
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    public interface OnMonthChangeListener {
        void monthChange(String format, LocalDate localDate);
    }

    private LocalDate selected;
    private State state;
    private final LocalDate min;
    private final LocalDate max;
    /** 正在显示的月的第一天，或正在显示的周的周日 */
    private LocalDate from;
    private OnMonthChangeListener monthChangeListener;

    public CalendarManager(LocalDate selected, State state, LocalDate min, LocalDate max) {
        this.selected = selected;
        this.state = state;
        this.min = min;
        this.max = max;
        // Display starts on the unit that contains the initial selection.
        from = unitOf(selected);
    }

    public State getState() {
        return state;
    }

    public void setMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** 月视图和周视图互换：显示选中日期所在的月（周），选中日期不在眼前时显示当前月（周）的开头 */
    public void toggleView() {
        // The anchor day is chosen before state flips, because isVisible must be asked under the
        // old mode while unitOf below must use the new one.
        LocalDate day = isVisible(selected) ? selected : from;
        state = state == State.MONTH ? State.WEEK : State.MONTH;
        from = unitOf(day);
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    /** 选中一天（范围外的不选）；不在当前月（周）时翻过去 */
    public boolean selectDay(LocalDate day) {
        // The range check is inclusive, so min and max themselves can be selected.
        if (day.isBefore(min) || day.isAfter(max)) {
            return false;
        }
        selected = day;
        if (!isVisible(day)) {
            show(unitOf(day));
        }
        return true;
    }

    /** 上一个（-1）或下一个（1）月（周），超出范围时不动 */
    public boolean move(int step) {
        LocalDate to = state == State.MONTH ? from.plusMonths(step) : from.plusWeeks(step);
        // A unit is refused only when it starts after max or ends before min, so a month that is
        // partly inside the range is still shown.
        if (to.isAfter(max) || lastOf(to).isBefore(min)) {
            return false;
        }
        show(to);
        return true;
    }

    private void show(LocalDate to) {
        LocalDate old = from;
        from = to;
        // In week mode, paging into a week whose Sunday falls in another month also fires the
        // listener, with that Sunday's month as header text.
        if (monthChangeListener != null && (old.getYear() != to.getYear() || old.getMonthOfYear() != to.getMonthOfYear())) {
            monthChangeListener.monthChange(getHeaderText(), to);
        }
    }

    public String getHeaderText() {
        return from.toString("yyyy年M月");
    }

    /** 当前月（周）里的日子；月视图里上下月的日子只是补齐整周 */
    public boolean isVisible(LocalDate day) {
        // Both bounds are inclusive: from through the unit's last day.
        return !day.isBefore(from) && !day.isAfter(lastOf(from));
    }

    /** 要画出的第一天（周日） */
    public LocalDate getFirstShown() {
        return weekStart(from);
    }

    /** 要画出的最后一天（周六） */
    public LocalDate getLastShown() {
        // Sunday of the week that holds the unit's last day, plus six days, ends the grid on a
        // Saturday, so the grid is made of whole weeks.
        return weekStart(lastOf(from)).plusDays(6);
    }

    private LocalDate lastOf(LocalDate start) {
        return state == State.MONTH ? start.plusMonths(1).minusDays(1) : start.plusDays(6);
    }

    private LocalDate unitOf(LocalDate day) {
        return state == State.MONTH ? day.withDayOfMonth(1) : weekStart(day);
    }

    private static LocalDate weekStart(LocalDate day) {
        // Joda numbers Monday 1 through Sunday 7, so % 7 gives 0 for Sunday; a Wednesday (3) goes
        // back 3 days to the preceding Sunday.
        return day.minusDays(day.getDayOfWeek() % 7);
    }
}
