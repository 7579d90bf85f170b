/*
 * Calendar decorator that adds a dot under each day whose progress value has the chosen sign. One
 * instance marks only gains or only losses, so showing both takes two instances with their own
 * colors.
 */
package app.decorator;

import app.model.GoalProgressList;
import app.model2.DayField;

import org.ixvavel.android.calendarview.CalendarDay;
import org.ixvavel.android.calendarview.MaterialCalendarView;

/**
 * Puts a colored dot under the days whose report progress is up (positive) or down (negative).
 */
public class MarkerDecorator implements MaterialCalendarView.DayDecorator {

    private final GoalProgressList progress;
    private final int color;
    private final boolean positive;
    private final int radius;

    public MarkerDecorator(GoalProgressList progress, int color, boolean positive, int radius) {
        this.progress = progress;
        this.color = color;
        this.positive = positive;
        this.radius = radius;
    }

    @Override
    public void decorate(CalendarDay day, MaterialCalendarView.DayView view) {
        if (progress == null) return;
        int p = progress.getProgress(DayField.fromCalendarDay(day));
        // Zero never gets a dot: with positive true, 3 passes while 0 and -2 do not; with positive
        // false only values below zero pass.
        if (positive ? p > 0 : p < 0) {
            view.addDot(color, radius);
        }
    }
}
