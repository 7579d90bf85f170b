/*
 * Binds a month-mode calendar widget to a selected day and keeps the two in step both ways: taps
 * arrive through onDateChanged and go into setSelectedDay, while programmatic changes push the day
 * into the widget with the listener detached so they don't loop back. selectedDay may be null
 * while currentDay tracks the last day shown; subclasses react by overriding onSelectionChanged.
 */
package app.viewholder;

import android.view.View;

import app.clock.HumanClockDay;
import app.decorator.TodayDecorator;
import app.helpers.AppSettings;
import app.model2.DayField;

import org.ixvavel.android.R;
import org.ixvavel.android.calendarview.CalendarDay;
import org.ixvavel.android.calendarview.CalendarMode;
import org.ixvavel.android.calendarview.MaterialCalendarView;
import org.ixvavel.android.calendarview.MonthNavigatorView;
import org.ixvavel.android.calendarview.OnDateChangedListener;

public abstract class CalendarViewHolder extends ViewHolder implements OnDateChangedListener {

    private HumanClockDay selectedDay;
    private HumanClockDay currentDay;
    private final MaterialCalendarView calendarView;
    private final String tag;

    protected CalendarViewHolder(View view, String tag, HumanClockDay day) {
        super(view);
        this.tag = tag;
        // Stored before the null default below, so a holder created without a day has no selection
        // yet still shows today.
        selectedDay = day;

        calendarView = view.findViewById(R.id.calendar);

        calendarView.getStyle()
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .setFirstDayOfWeek(AppSettings.getFirstDayOfWeek2(getContext()));
        calendarView.commitStyle();

        if(day == null)
            day = HumanClockDay.now();

        currentDay = day;
        calendarView.setSelectedDay(DayField.toCalendarDay(day));
        // Attached only after the initial selection is set, so setting it fires no change
        // callback.
        calendarView.setOnDateChangedListener(this);
        calendarView.addDecorator(new TodayDecorator());

        MonthNavigatorView monthNavigator = view.findViewById(R.id.month_navigator);
        if (monthNavigator != null) {
            monthNavigator.setCalendarView(calendarView);
        }


    }

    public void setSelectedDay(HumanClockDay day) {
        // Notifies only on a real change: both non-null and unequal, or exactly one of them null;
        // e.g. null to a day notifies, null to null does not.
        boolean notify = selectedDay != null && day != null
                ? !selectedDay.equals(day)
                : (selectedDay != null || day != null);

        // Detached so that calendarView.setSelectedDay below cannot re-enter onDateChanged and recurse into
        // this method.
        calendarView.setOnDateChangedListener(null);

        selectedDay = day;
        // A null day clears the selection but leaves the widget and currentDay on the previous
        // day.
        if(day != null) {
            currentDay = day;
            CalendarDay calendarDay = DayField.toCalendarDay(day);
            calendarView.setSelectedDay(calendarDay);
        }

        if(notify)
            onSelectionChanged(this, selectedDay);

        calendarView.setOnDateChangedListener(this);
    }

    /**
     * Called when the selected day changes.
     */
    public void onSelectionChanged(CalendarViewHolder calendarViewHolder, HumanClockDay newDay) {
        /* NO OP */
    }

    @Override
    public void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        if(selected) {
            // The tapped date takes the time of day of the current selection, so picking another
            // day keeps the chosen time.
            HumanClockDay day = DayField.fromCalendarDay(date).withTimeOf(getSelectedDay());
            setSelectedDay(day);
        }
    }


    public void setDate(HumanClockDay day) {
        if(day == null)
            return;

        // With an existing selection the change goes through setSelectedDay and notifies; without
        // one only the widget moves, silently, and selectedDay stays null.
        if(selectedDay != null) {
            // propagate to listeners
            setSelectedDay(day);
        } else {
            // just set current day
            calendarView.setOnDateChangedListener(null);
            CalendarDay calendarDay = DayField.toCalendarDay(day);
            calendarView.setSelectedDay(calendarDay);
            calendarView.setOnDateChangedListener(this);
        }

        currentDay = day;
    }

    public HumanClockDay getDisplayedDay() {
        return selectedDay != null ? selectedDay : currentDay;
    }

    public HumanClockDay getSelectedDay() {
        return selectedDay;
    }

    protected HumanClockDay getCurrentDay() {
        return currentDay;
    }

    public String getTag() {
        return tag;
    }

    public void refresh() {
        // Re-pushes the same selection into the widget; since the day is unchanged, no
        // onSelectionChanged fires.
        setSelectedDay(getSelectedDay());
    }
}
