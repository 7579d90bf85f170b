package app.calendar.format;

import org.ixvavel.android.calendarview.CalendarDay;

/**
 * Used to pick a day view display string from a CalendarDay.
 *
 */
public interface DayFormatter {
    /**
     * One shared instance, created when the interface is first initialized.
     */
    DayFormatter defaultFormatter = new DayOfMonthFormatter();

    String formatDay(CalendarDay day);
}
