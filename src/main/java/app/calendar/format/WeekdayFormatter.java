package app.calendar.format;

import org.ixvavel.android.calendarview.CalendarUtils;

/**
 * Used to pick how day of weeks are displayed.
 *
 */
public interface WeekdayFormatter {

    /**
     * One shared instance, and every weekdayName call changes its calendar.
     */
    WeekdayFormatter defaultFormatter = new WeekdayNameFormatter(CalendarUtils.getInstance());

    CharSequence weekdayName(int dayOfWeek);

}
