package app.decorator;

import android.content.Context;

import app.model.DayBucket;
import app.model.DayRange;
import app.model2.DayField;

import org.ixvavel.android.calendarview.CalendarDay;
import org.ixvavel.android.calendarview.MaterialCalendarView;

/**
 * Puts a dot under the days of a loaded range that have pending tasks.
 */
public class DayMapDecorator implements MaterialCalendarView.DayDecorator {

    private DayRange range;
    private final int radius;

    public DayMapDecorator(Context context, DayRange range) {
        this.range = range;
        this.radius = MaterialCalendarView.dpToPx(context, 2);
    }

    /**
     * Replaces the range; the calendar redraws on invalidateDecorators.
     */
    public void setRange(DayRange range) {
        this.range = range;
    }

    public void update(DayRange range) {
        setRange(range);
    }

    @Override
    public void decorate(CalendarDay day, MaterialCalendarView.DayView view) {
        if (range == null) return;
        DayBucket bucket = range.getBucket(DayField.fromCalendarDay(day));
        if (bucket != null && bucket.getPendingCount() > 0) {
            view.addDot(0xff3f51b5, radius);
        }
    }
}
