package app.decorator;

import org.ixvavel.android.calendarview.CalendarDay;
import org.ixvavel.android.calendarview.MaterialCalendarView;

/**
 * Shows today's number in bold accent color.
 */
public class TodayDecorator implements MaterialCalendarView.DayDecorator {

    @Override
    public void decorate(CalendarDay day, MaterialCalendarView.DayView view) {
        // Today is read at every draw, so the mark moves on after midnight.
        if (day.equals(CalendarDay.today())) {
            view.setBold(true);
            view.setTextColor(0xffe91e63);
        }
    }
}
