/*
 * Lays out a header row of seven weekday names above a grid of DayView cells, and both are rebuilt
 * from scratch whenever the page, the style or a cleared selection changes. currentDay fixes the
 * page. rebuild walks back from it, or from the first of its month in month mode, to the style's
 * first weekday, records firstDayOfPage, and then creates rows times seven cells, each reset,
 * decorated and wired to onDayClicked. Page turns go through showPageOf, which tells the month
 * listener only when the first shown day moved. A tap inside the page only redecorates the
 * existing cells.
 */
package org.ixvavel.android.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.calendar.format.DayFormatter;
import app.calendar.format.WeekdayFormatter;

/**
 * A plain week or month grid of days with one selectable day. Pages change by swiping or through
 * a MonthNavigatorView; decorators mark days (today, days with tasks, report markers).
 */
public class MaterialCalendarView extends LinearLayout {

    /**
     * Marks days of the grid; decorate runs for every shown day each time the grid is drawn.
     */
    public interface DayDecorator {
        /**
         * The cell arrives already reset to its default colour, not bold and without dots, so each
         * decorator adds to that state.
         */
        void decorate(CalendarDay day, DayView view);
    }

    /**
     * Display settings; changes take effect on commitStyle or when the shown date changes.
     */
    public static class Style {
        private CalendarMode mode = CalendarMode.MONTHS;
        /**
         * Taken from the default locale's calendar when the style is created.
         */
        private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

        public Style setCalendarDisplayMode(CalendarMode mode) {
            if (mode != null) {
                this.mode = mode;
            }
            return this;
        }

        /**
         * Calendar.SUNDAY to Calendar.SATURDAY; other values are ignored.
         */
        public Style setFirstDayOfWeek(int firstDayOfWeek) {
            // Calendar.SUNDAY is 1 and SATURDAY is 7, so this accepts exactly the seven weekday
            // constants.
            if (firstDayOfWeek >= Calendar.SUNDAY && firstDayOfWeek <= Calendar.SATURDAY) {
                this.firstDayOfWeek = firstDayOfWeek;
            }
            return this;
        }

        public CalendarMode getCalendarDisplayMode() {
            return mode;
        }

        public int getFirstDayOfWeek() {
            return firstDayOfWeek;
        }
    }

    /**
     * One day cell: its number, an optional selection circle and marker dots under the number.
     */
    public static class DayView extends View {

        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Each entry holds {color, radius in px}, and the dots are drawn in the order they were
         * added.
         */
        private final List<int[]> dots = new ArrayList<>();
        private CalendarDay day;
        private boolean selected;
        private boolean inPage = true;
        private int textColor;
        private boolean bold;

        public DayView(Context context) {
            super(context);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    getResources().getDisplayMetrics()));
            circlePaint.setColor(0xff3f51b5);
        }

        void reset(CalendarDay day, boolean inPage, boolean selected) {
            this.day = day;
            this.inPage = inPage;
            this.selected = selected;
            // Days in the page get the first colour and other days the second; decorators may
            // replace it through setTextColor.
            this.textColor = inPage ? 0xde000000 : 0x61000000;
            // Bold and dots are cleared so that marks from an earlier pass do not pile up when
            // invalidateDecorators reuses the cell.
            this.bold = false;
            dots.clear();
        }

        public CalendarDay getDay() {
            return day;
        }

        public void setTextColor(int color) {
            textColor = color;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        /**
         * Adds a dot of the color and radius (in pixels) under the number.
         */
        public void addDot(int color, int radiusPx) {
            dots.add(new int[]{color, radiusPx});
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (day == null) return;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            if (selected) {
                // The circle covers 80% of the smaller side: a 100 by 88 px cell gets radius 44 *
                // 0.8 = 35.2 px.
                canvas.drawCircle(cx, cy, Math.min(getWidth(), getHeight()) / 2f * 0.8f, circlePaint);
            }
            textPaint.setColor(selected ? 0xffffffff : textColor);
            textPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // ascent is negative, so subtracting the mean of descent and ascent puts the baseline
            // below cy by half the glyph height, which centres the number vertically.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(DayFormatter.defaultFormatter.formatDay(day), cx, baseline, textPaint);

            // dots side by side under the number
            float y = baseline + textPaint.descent() + 2;
            float width = 0;
            // Each dot takes a slot three radii wide: two dots of radius 4 make 24 px, starting at
            // cx - 12.
            for (int[] d : dots) width += d[1] * 3;
            float x = cx - width / 2f;
            for (int[] d : dots) {
                dotPaint.setColor(d[0]);
                // The dot is centred 1.5 radii into its slot and one radius below y, so its top
                // touches y.
                canvas.drawCircle(x + d[1] * 1.5f, y + d[1], d[1], dotPaint);
                x += d[1] * 3;
            }
        }
    }

    private final Style style = new Style();
    private final List<DayDecorator> decorators = new ArrayList<>();
    /**
     * Cells of the current page in grid order, replaced by each rebuild; invalidateDecorators
     * walks this list.
     */
    private final List<DayView> dayViews = new ArrayList<>();
    private final LinearLayout header;
    private final LinearLayout grid;
    private final GestureDetector gestures;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;
    private CalendarDay selectedDay;
    /**
     * A day of the shown page; the page is the week or month that holds it.
     */
    private CalendarDay currentDay = CalendarDay.today();
    /**
     * Set by rebuild, which the constructor calls, so it is not null once the view exists.
     */
    private CalendarDay firstDayOfPage;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Only mostly horizontal flings turn the page; e1 can be null when the down event
                // of the gesture was not seen.
                if (e1 == null || Math.abs(vx) < Math.abs(vy)) return false;
                // A leftward fling (negative velocity) goes forward, and a rightward one goes
                // back.
                if (vx < 0) showNextPage();
                else showPreviousPage();
                return true;
            }
        });
        rebuild();
    }

    /**
     * Converts dp to whole pixels for the context's screen.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Applies the style and redraws the grid.
     */
    public void commitStyle() {
        rebuild();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void addDecorator(DayDecorator decorator) {
        // Adding a decorator that is already present is ignored, so it runs once per cell.
        if (decorator != null && !decorators.contains(decorator)) {
            decorators.add(decorator);
            invalidateDecorators();
        }
    }

    public void addDecorators(DayDecorator... list) {
        for (DayDecorator d : list) {
            addDecorator(d);
        }
    }

    public void removeDecorator(DayDecorator decorator) {
        if (decorators.remove(decorator)) {
            invalidateDecorators();
        }
    }

    /**
     * Runs the decorators again, for when their data changed.
     */
    public void invalidateDecorators() {
        // The existing cells are reused instead of rebuilt: each is reset to defaults so the
        // decorators start clean, then redrawn.
        for (DayView v : dayViews) {
            v.reset(v.getDay(), isInPage(v.getDay()), v.getDay().equals(selectedDay));
            decorate(v);
            v.invalidate();
        }
    }

    /**
     * The selected day, or null when none is selected.
     */
    public CalendarDay getSelectedDay() {
        return selectedDay;
    }

    /**
     * The first day shown on the page (the page may start in the previous month).
     */
    public CalendarDay getFirstDayOfCurrentPage() {
        return firstDayOfPage;
    }

    /**
     * Selects the day and shows its page, and tells the date listener.
     */
    public void setSelectedDay(CalendarDay day) {
        setCurrentDate(day);
        // setCurrentDate has already updated the view; the listener hears only a non-null day.
        if (day != null && dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    /**
     * Selects the day and shows its page without telling the date listener; null keeps the page
     * and clears the selection.
     */
    public void setCurrentDate(CalendarDay day) {
        selectedDay = day;
        if (day != null) {
            showPageOf(day);
        } else {
            // With null the page stays the same, but the grid is rebuilt so the old selection
            // circle disappears.
            rebuild();
        }
    }

    public void showNextPage() {
        movePage(1);
    }

    public void showPreviousPage() {
        movePage(-1);
    }

    /**
     * The day the shown page is built around (first of the month in month mode).
     */
    public CalendarDay getCurrentDate() {
        return currentDay;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Watches the touch stream even when a day cell takes the touch, so a fling across cells
        // still turns the page, while clicks still reach the cells.
        gestures.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void movePage(int direction) {
        // Steps from currentDay, not from the selected day.
        Calendar c = currentDay.getCalendar();
        if (style.getCalendarDisplayMode() == CalendarMode.WEEKS) {
            // Week mode moves exactly seven days, staying on the same weekday.
            c.add(Calendar.DAY_OF_MONTH, 7 * direction);
        } else {
            // Jumping to the 1st before adding months avoids end-of-month clamping: from Jan 31,
            // one month ahead gives Feb 1 rather than a shortened Feb date.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, direction);
        }
        showPageOf(CalendarDay.from(c));
    }

    private void showPageOf(CalendarDay day) {
        CalendarDay oldFirst = firstDayOfPage;
        currentDay = day;
        rebuild();
        // Compared after rebuild: only a new first shown day counts as a page change, so showing
        // the same page again stays silent.
        if (monthListener != null && !firstDayOfPage.equals(oldFirst)) {
            monthListener.onMonthChanged(this, currentDay);
        }
    }

    private boolean isInPage(CalendarDay day) {
        // In week mode all seven cells count as in the page; in month mode only days of
        // currentDay's month and year do.
        return style.getCalendarDisplayMode() == CalendarMode.WEEKS
                || (day.getMonth() == currentDay.getMonth() && day.getYear() == currentDay.getYear());
    }

    private void decorate(DayView view) {
        for (DayDecorator d : decorators) {
            d.decorate(view.getDay(), view);
        }
    }

    private void rebuild() {
        Calendar c = currentDay.getCalendar();
        c.setFirstDayOfWeek(style.getFirstDayOfWeek());
        if (style.getCalendarDisplayMode() == CalendarMode.MONTHS) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        // back to the first day of the week
        while (c.get(Calendar.DAY_OF_WEEK) != style.getFirstDayOfWeek()) {
            // Steps one day at a time, at most six: with Monday first and the 1st on a Thursday,
            // three steps reach the previous month's Monday.
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        firstDayOfPage = CalendarDay.from(c);

        header.removeAllViews();
        // A separate copy walks the header days so that c still points at firstDayOfPage for the
        // grid.
        Calendar names = (Calendar) c.clone();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(WeekdayFormatter.defaultFormatter.weekdayName(names.get(Calendar.DAY_OF_WEEK)));
            header.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            names.add(Calendar.DAY_OF_MONTH, 1);
        }

        grid.removeAllViews();
        dayViews.clear();
        int cellHeight = dpToPx(getContext(), 44);
        // One row in week mode and six in month mode; a 31-day month starting on the week's last
        // day spans 1 + 28 + 2 days, which is six rows.
        for (int row = 0; row < style.getCalendarDisplayMode().rows; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                // final so that each cell's click listener captures its own day.
                final CalendarDay day = CalendarDay.from(c);
                DayView v = new DayView(getContext());
                v.reset(day, isInPage(day), day.equals(selectedDay));
                decorate(v);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDayClicked(day);
                    }
                });
                dayViews.add(v);
                line.addView(v, new LayoutParams(0, cellHeight, 1f));
                // c keeps advancing across rows, so the grid holds rows times seven consecutive
                // days.
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onDayClicked(CalendarDay day) {
        selectedDay = day;
        // A tap on a day of the shown month only redraws, while a greyed day of a neighbouring
        // month turns the page to that day.
        if (isInPage(day)) {
            invalidateDecorators();
        } else {
            showPageOf(day);
        }
        // The listener hears every tap, including a tap on the day that was already selected.
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }
}
