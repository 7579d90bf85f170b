/*
 * Renders a CalendarDay as its bare day-of-month number, so the 5th gives "5" with no padding, in
 * the locale current at construction.
 */
package app.calendar.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ixvavel.android.calendarview.CalendarDay;

/**
 * Default formatter for days of a month
 *
 */
public class DayOfMonthFormatter implements DayFormatter {

    private final DateFormat dateFormat = new SimpleDateFormat("d", Locale.getDefault());

    @Override
    public String formatDay(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }

}
