/*
 * Immutable date value whose ordering, equality and hashing all compare year, then month, then
 * day, with no time of day. Converting back to Calendar or Date uses midnight in the default time
 * zone.
 */
package org.ixvavel.android.calendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar view: year, month counted from 0 like Calendar, and day of month.
 */
public final class CalendarDay implements Comparable<CalendarDay> {

    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    /**
     * Null gives null.
     */
    public static CalendarDay from(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        // The fields are read as the given calendar's own time zone sees them.
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay today() {
        return from(Calendar.getInstance());
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * A new calendar at midnight of this day, in the default time zone.
     */
    public Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        // clear drops the clock fields of now, so the result is midnight and set only fills in the
        // date.
        c.clear();
        c.set(year, month, day);
        return c;
    }

    /**
     * Midnight of this day in the default time zone.
     */
    public Date getDate() {
        return getCalendar().getTime();
    }

    public boolean isBefore(CalendarDay other) {
        return compareTo(other) < 0;
    }

    public boolean isAfter(CalendarDay other) {
        return compareTo(other) > 0;
    }

    @Override
    public int compareTo(CalendarDay o) {
        // Year decides first, then month, then day: 2024-1-5 sorts before 2024-9-1 because month 1
        // < 9 (months count from 0).
        if (year != o.year) return year < o.year ? -1 : 1;
        if (month != o.month) return month < o.month ? -1 : 1;
        if (day != o.day) return day < o.day ? -1 : 1;
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) return false;
        CalendarDay d = (CalendarDay) o;
        return year == d.year && month == d.month && day == d.day;
    }

    @Override
    public int hashCode() {
        // Packs the fields into one number: year 2024, month 0, day 31 gives (24288 + 0) * 32 + 31
        // = 777247; days stay below 32 and months below 12, so valid dates do not share a slot.
        return (year * 12 + month) * 32 + day;
    }

    @Override
    public String toString() {
        // The month is printed counted from 1, unlike the stored field.
        return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
    }
}
