package app.calendar.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * Default formatter for the week day names.
 *
 */
public class WeekdayNameFormatter implements WeekdayFormatter {

    private final Calendar calendar;

    /**
     * dayOfWeek takes Calendar.SUNDAY to SATURDAY. Each call changes the held calendar, and the
     * name follows the current default locale.
     */
    public WeekdayNameFormatter(Calendar calendar) {
        calendar.get(Calendar.DAY_OF_WEEK); // Sanity check that calendar is non-null

        this.calendar = calendar;
    }

    @Override
    public CharSequence weekdayName(int dayOfWeek) {
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }
}
