/*
 * Horizontal bar holding a previous button, a stretching title and a next button, tied to one
 * MaterialCalendarView. The buttons call its page methods. The title is refreshed from the
 * calendar's current date through the month listener installed here, so swipes update it too.
 * Until setCalendarView runs, the buttons do nothing and the title stays empty.
 */
package org.ixvavel.android.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar.format.MonthTitleFormatter;
import app.calendar.format.TitleFormatter;

/**
 * Bar above a calendar view: previous and next buttons around the title of the shown month.
 */
public class MonthNavigatorView extends LinearLayout {

    /**
     * Turns the calendar's current date into the title text.
     */
    private final TitleFormatter titleFormatter = new MonthTitleFormatter();
    private final TextView title;
    private MaterialCalendarView calendarView;

    public MonthNavigatorView(Context context) {
        this(context, null);
    }

    public MonthNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ImageButton previous = new ImageButton(context);
        previous.setImageResource(android.R.drawable.ic_media_previous);
        // A null background leaves only the icon, without the default button frame.
        previous.setBackground(null);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarView != null) {
                    calendarView.showPreviousPage();
                }
            }
        });

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);

        ImageButton next = new ImageButton(context);
        next.setImageResource(android.R.drawable.ic_media_next);
        next.setBackground(null);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarView != null) {
                    calendarView.showNextPage();
                }
            }
        });

        addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the title fill the space between the buttons, keeping them
        // at the edges.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The calendar whose pages these buttons turn; the title follows its page however it turns.
     */
    public void setCalendarView(MaterialCalendarView calendarView) {
        this.calendarView = calendarView;
        // The calendar holds a single month listener, so this replaces any listener set on it
        // before.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                updateTitle();
            }
        });
        // Fills the title right away, since no page change has happened yet.
        updateTitle();
    }

    private void updateTitle() {
        if (calendarView != null) {
            title.setText(titleFormatter.formatMonthTitle(calendarView.getCurrentDate()));
        }
    }
}
