package org.ixvavel.android.calendarview;

/**
 * Page size of the calendar view: one week or one month.
 */
public enum CalendarMode {
    WEEKS(1),
    MONTHS(6);

    /**
     * Number of week rows on a page.
     */
    final int rows;

    CalendarMode(int rows) {
        this.rows = rows;
    }
}
