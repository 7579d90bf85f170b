/*
 * Adapter interface: implementers write only onDateChanged, and the default onDateSelected
 * forwards each selection there with the same arguments.
 */
package org.ixvavel.android.calendarview;

/**
 * Selection listener that receives the selection as onDateChanged.
 */
public interface OnDateChangedListener extends OnDateSelectedListener {

    void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected);

    @Override
    default void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        onDateChanged(widget, date, selected);
    }
}
