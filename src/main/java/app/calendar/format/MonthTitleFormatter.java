/*
 * Renders a CalendarDay as a standalone full month name followed by the four-digit year, in the
 * default locale captured when the formatter is constructed.
 */
package app.calendar.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ixvavel.android.calendarview.CalendarDay;

/**
 * Default formatter for month titles
 *
 */
public class MonthTitleFormatter implements TitleFormatter {

    private final DateFormat monthTitleFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());

    @Override
    public CharSequence formatMonthTitle(CalendarDay day) {
        return monthTitleFormat.format(day.getDate());
    }
}
