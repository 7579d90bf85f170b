package org.ixvavel.android.calendarview;

/**
 * Told when the calendar view shows another page (week or month).
 */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
