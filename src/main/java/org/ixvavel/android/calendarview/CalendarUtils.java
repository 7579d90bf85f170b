package org.ixvavel.android.calendarview;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A calendar set to now in the default time zone, with the date helpers of the calendar view.
 */
public class CalendarUtils extends GregorianCalendar {

    /**
     * A new calendar set to now.
     */
    public static CalendarUtils getInstance() {
        return new CalendarUtils();
    }

    /**
     * A copy of this calendar moved to midnight of its day.
     */
    public Calendar getToday() {
        Calendar c = (Calendar) clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
