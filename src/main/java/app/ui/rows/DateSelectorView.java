/*
 * A calendar row for picking a start or stop date that can also be left unset, with an optional
 * time line. A null check box and the layout around it toggle the unset state. While the date is
 * unset, a translucent overlay sized to the calendar covers it and swallows taps. setSelectedDay
 * brings the check box, overlay, base selection and time text into line, and it mutes the check
 * box listener meanwhile so it does not re-enter toggleNull. Selection changes from the calendar
 * reach a DateChangeListener, and the tag decides whether this is the start tab.
 */
package app.ui.rows;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.clock.HumanClockDay;
import app.dialog.TimePickerDialog;
import app.format.DateText;
import app.format.TimeFormat;
import app.viewholder.CalendarViewHolder;

import org.ixvavel.android.R;

public class DateSelectorView extends CalendarViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Fixed at construction. When false, timeView stays null and the time layout is hidden.
     */
    private final boolean showTime;

    // static layout size
    private static Integer cachedWidth = null;
    /**
     * Measured calendar size shared by all instances once any one of them has been measured, so
     * later rows can size their overlay without waiting for a layout pass.
     */
    private static Integer cachedHeight = null;

    private final View calendarContainer;
    private final View readonlyView;
    private final CheckBox nullCheckBox;
    private final View nullLayout;
    private TextView timeView;
    private DateChangeListener listener;

    public DateSelectorView(View itemView, String tabTag, HumanClockDay selectedDate, boolean showTime) {
        super(itemView, tabTag, selectedDate);

        // setup time layout
        this.showTime = showTime;
        this.setupTimeView(itemView);

        // readonly overlay swallows clicks on the calendar
        this.calendarContainer = itemView.findViewById(R.id.calendar_container);
        this.readonlyView = itemView.findViewById(R.id.date_selector_item_readonly);
        // The no-op click listener makes the overlay consume taps, so the calendar beneath does
        // nothing while the date is unset.
        this.readonlyView.setBackground(createBackground(getContext()));
        this.readonlyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.nullCheckBox = itemView.findViewById(R.id.date_selector_item_null);
        this.nullCheckBox.setOnCheckedChangeListener(this);
        this.nullLayout = itemView.findViewById(R.id.date_selector_item_null_layout);
        this.nullLayout.setOnClickListener(this);
        // The overlay can only be sized after the calendar has been measured. The listener
        // therefore waits for a global layout and removes itself first, so it runs once.
        this.calendarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                calendarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateLayoutParams();
            }
        });

        // selected date is now available
        this.refresh();
    }

    /**
     * A rectangle in the blue-grey colour with alpha 100 out of 255, which leaves the calendar
     * beneath visible through the overlay.
     */
    public static GradientDrawable createBackground(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(context.getResources().getColor(R.color.material_blue_grey_200));
        shape.setAlpha(100);
        return shape;
    }

    private void setupTimeView(View itemView) {
        View layout = itemView.findViewById(R.id.detail_option_time_layout);
        if (!showTime) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setOnClickListener(this);
        this.timeView = itemView.findViewById(R.id.detail_option_time);
    }

    /**
     * Runs after the check box state has already changed. A checked box clears the selection, and
     * an unchecked one selects getCurrentDay().
     */
    private void toggleNull() {
        if (this.nullCheckBox == null) {
            return;
        }

        // toggle null and default selected date
        boolean isNull = this.nullCheckBox.isChecked();
        // The overlay is sized before setSelectedDay can make it visible.
        updateLayoutParams();
        setSelectedDay(isNull ? null : getCurrentDay());
    }

    @Override
    public void setSelectedDay(HumanClockDay date) {
        // set check-box as checked or not
        this.nullCheckBox.setOnCheckedChangeListener(null);
        if (date == null) {
            this.nullCheckBox.setChecked(true);
            this.readonlyView.setVisibility(View.VISIBLE);

        } else {
            this.nullCheckBox.setChecked(false);
            this.readonlyView.setVisibility(View.GONE);
        }
        // The listener is restored before the base selection runs, so later user taps on the box
        // are handled again.
        this.nullCheckBox.setOnCheckedChangeListener(this);

        // set date to view
        super.setSelectedDay(date);

        // time view exists only when time is shown
        if (this.timeView != null) {
            String timeText = this.isStartTab()
                    ? TimeFormat.formatStartTimeOrDash(this.getContext(), date)
                    : TimeFormat.formatStopTimeOrDash(this.getContext(), date);
            this.timeView.setText(timeText);
        }
    }

    /**
     * A cached size takes precedence over the current measurement. Before anything is cached, a
     * width or height below 1 (not yet measured) leaves the overlay as it is and caches nothing.
     * Example: a first measurement of 1080 by 900 is cached and applied, and every later call on
     * any instance uses 1080 by 900.
     */
    public void updateLayoutParams() {
        int w = this.calendarContainer.getMeasuredWidth();
        int h = this.calendarContainer.getMeasuredHeight();

        if (cachedWidth != null && cachedHeight != null) {
            w = cachedWidth;
            h = cachedHeight;

        } else if (w < 1 || h < 1) {
            return;
        } else {
            cachedWidth = w;
            cachedHeight = h;
        }

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        this.readonlyView.setLayoutParams(params);
    }

    /**
     * An unset date gives one of two not-set strings, chosen by tab. Otherwise the day, stripped
     * of its time, is formatted as a start or stop date, with null passed for the other end of the
     * range.
     */
    public String getDisplayText() {
        HumanClockDay day = this.getSelectedDay();
        if (day == null) {
            return this.isStartTab()
                    ? getContext().getString(R.string.dialog_date_selector_tab_start_not_set)
                    : getContext().getString(R.string.dialog_date_selector_tab_stop_not_set);
        }

        // format date
        day = day.clearTime();
        return this.isStartTab()
                ? DateText.formatStartDate(this.getContext(), day, null)
                : DateText.formatStopDate(this.getContext(), null, day);
    }

    /**
     * An unset date gives the shared not-set text. Start and stop tabs then use different time
     * formatters.
     */
    public String getTimeText() {
        HumanClockDay day = this.getSelectedDay();
        if (day == null) {
            return getContext().getString(R.string.dialog_date_selector_tab_time_not_set);
        }

        // format time
        return this.isStartTab()
                ? TimeFormat.formatTimeOrDash(this.getContext(), day)
                : TimeFormat.formatTimeOrDashDefault(this.getContext(), day);
    }

    /**
     * The start/stop role comes only from the tag string. Any tag other than tab_start counts as
     * the stop tab.
     */
    public boolean isStartTab() {
        return "tab_start".equals(this.getTag());
    }

    public void setListener(DateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The picker opens on the selected time when there is one. A selected day without a time gets
     * today's time rounded by ceilToStep(300). With no selection at all, the picker opens on today
     * at that rounded time.
     */
    protected void showTimePicker() {
        HumanClockDay current = this.getSelectedDay();
        HumanClockDay initial = HumanClockDay.today(true).ceilToStep(300);
        if (current != null) {
            initial = current.hasTime() ? current : current.withTimeOf(initial);
        }

        TimePickerDialog dialog = new TimePickerDialog(getContext(), initial, new TimePickerDialog.TimeListener() {
            @Override
            public void onTimeSet(TimePickerDialog dialog, HumanClockDay time) {
                setSelectedDay(time == null ? current.clearTime() : time.withTimeOf(time));
            }
        });
        dialog.show();
    }

    // region Events

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the null check box triggers a toggle, even if this listener is attached to other
        // buttons.
        if (buttonView.getId() == this.nullCheckBox.getId()) {
            this.toggleNull();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_option_time_layout:
                this.showTimePicker();
                break;

            case R.id.date_selector_item_null_layout:
                // A tap on the surrounding layout flips the box with its listener detached and
                // then calls toggleNull directly, so the toggle runs once, not twice.
                this.nullCheckBox.setOnCheckedChangeListener(null);
                this.nullCheckBox.setChecked(true ^ this.nullCheckBox.isChecked());
                this.toggleNull();
                this.nullCheckBox.setOnCheckedChangeListener(this);
                break;
        }
    }

    @Override
    public void onSelectionChanged(CalendarViewHolder holder, HumanClockDay selected) {
        // Calendar selection changes are forwarded only when a listener has been set; otherwise
        // they are dropped.
        if (this.listener != null) {
            this.listener.onDateChanged(this, selected);
        }
    }

    // endregion Events

    public interface DateChangeListener {
        void onDateChanged(DateSelectorView holder, HumanClockDay day);
    }
}
