package app.calendar.format;

import org.ixvavel.android.calendarview.CalendarDay;

/**
 * Used to pick a month title display string from a CalendarDay.
 *
 */
public interface TitleFormatter {

    /**
     * The default implementation uses only the month and year of this day.
     */
    CharSequence formatMonthTitle(CalendarDay month);

}
