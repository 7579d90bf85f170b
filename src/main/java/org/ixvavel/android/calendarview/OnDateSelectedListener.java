package org.ixvavel.android.calendarview;

/**
 * Told when a day of the calendar view is selected (by tap or by setSelectedDay).
 */
public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
