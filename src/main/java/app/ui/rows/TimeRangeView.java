/*
 * A calendar row that holds a day plus a start and a stop value. When time is shown, it renders
 * them as a one-day label, a single time, or a start–stop range. setSelectedDay is the central
 * update: it rebases both values onto the chosen day, updates the time texts for the matching
 * case, and reports the pair to an OnRangeChangedListener. Clicks either open a time picker for
 * the start or the stop, or widen a single time into a one-hour range. Each picker result is
 * folded back through a HumanClockDeadline and followed by refresh.
 */
package app.ui.rows;

import android.view.View;
import android.widget.TextView;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.dialog.BaseDialog;
import app.dialog.TimePickerDialog;
import app.format.DateText;
import app.format.TimeFormat;
import app.viewholder.CalendarViewHolder;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class TimeRangeView extends CalendarViewHolder implements View.OnClickListener {

    private final boolean showTime;

    /**
     * setSelectedDay replaces each value with selectedDay.withTimeOf(value), so these values
     * follow every change of day.
     */
    private HumanClockDay startValue;
    private HumanClockDay stopValue;

    private TextView startView;
    private TextView dividerView;
    private TextView stopView;
    private View modeLayout;
    private OnRangeChangedListener modeListener;

    public TimeRangeView(View itemView, String tab, HumanClockDay selectedDay,
                         HumanClockDay start, HumanClockDay stop, boolean showTime) {
        super(itemView, tab, selectedDay);
        this.startValue = start;
        this.stopValue = stop;
        this.showTime = showTime;

        this.setupViews(itemView);
        this.refresh();
    }

    /**
     * The picked time goes in through withTo, and both ends are read back from the resulting
     * deadline, not just the stop.
     */
    private void applyStopResult(HumanClockDeadline originalRange, TimePickerDialog dialog, HumanClockDay time) {
        HumanClockDeadline nextRange = originalRange.withTo(time);
        this.startValue = nextRange.getFrom();
        this.stopValue = nextRange.getTo();
        this.refresh();
    }

    /**
     * When the earlier range was a single time, or neither end had a time, the picked time becomes
     * both start and stop. Otherwise withFrom moves the start, and the stop is read back from the
     * resulting range.
     */
    private void applyRangeResult(HumanClockDeadline originalRange, HumanClockDay originalFrom, HumanClockDay originalTo, TimePickerDialog dialog, HumanClockDay time) {
        HumanClockDay nextFrom;
        HumanClockDay nextTo;
        if (originalRange.isSingleTime() || (!originalFrom.hasTime() && !originalTo.hasTime())) {
            nextFrom = this.startValue.withTimeOf(time);
            this.startValue = nextFrom;
            nextTo = nextFrom;
        } else {
            HumanClockDeadline nextRange = originalRange.withFrom(time);
            this.startValue = nextRange.getFrom();
            nextTo = nextRange.getTo();
        }
        this.stopValue = nextTo;
        this.refresh();
    }

    /**
     * When time is hidden, the four views stay null. setSelectedDay touches them only inside its
     * showTime check.
     */
    private void setupViews(View itemView) {
        View timeLayout = itemView.findViewById(R.id.detail_option_time_layout);
        if (!showTime) {
            timeLayout.setVisibility(View.GONE);
            return;
        }

        this.startView = findView(R.id.detail_option_time_start);
        this.dividerView = findView(R.id.detail_option_time_divider);
        this.stopView = findView(R.id.detail_option_time_stop);
        this.modeLayout = findView(R.id.detail_option_time_mode_layout);
        // If any of the four views is missing, the error is reported and no click handlers are
        // attached.
        if (startView == null || dividerView == null || stopView == null || modeLayout == null) {
            MainApp.reportError();
            return;
        }

        this.startView.setOnClickListener(this);
        this.dividerView.setOnClickListener(this);
        this.stopView.setOnClickListener(this);
        this.modeLayout.setOnClickListener(this);
    }

    @Override
    public void setSelectedDay(HumanClockDay selectedDay) {
        // A null day falls back to now, so start and stop are always rebased onto a real day.
        if (selectedDay == null) {
            selectedDay = HumanClockDay.now();
        }

        // range values
        this.startValue = selectedDay.withTimeOf(this.startValue);
        this.stopValue = selectedDay.withTimeOf(this.stopValue);

        // selected day
        super.setSelectedDay(selectedDay);

        // update text views
        if (this.showTime) {
            String startText = this.startValue.hasTime() ? TimeFormat.formatTime(this.getContext(), this.startValue) : "--:--";
            String stopText = this.stopValue.hasTime() ? TimeFormat.formatTime(this.getContext(), this.stopValue) : "--:--";
            if (!this.startValue.hasTime() && !this.stopValue.hasTime()) {
                this.dividerView.setVisibility(View.GONE);
                this.stopView.setVisibility(View.GONE);
                this.modeLayout.setVisibility(View.GONE);
                this.startView.setText(this.getContext().getString(R.string.pretty_repeat_condition_one_day));

            } else if (this.startValue.hasTime() && this.startValue.isSameTime(this.stopValue)) {
                this.dividerView.setVisibility(View.GONE);
                this.stopView.setVisibility(View.GONE);
                this.modeLayout.setVisibility(View.VISIBLE);
                this.startView.setText(startText);
            } else {
                this.dividerView.setVisibility(View.VISIBLE);
                this.stopView.setVisibility(View.VISIBLE);
                this.modeLayout.setVisibility(View.GONE);
                this.startView.setText(startText);
                this.stopView.setText(stopText);
            }
        }

        // notify modeListener
        if (this.modeListener != null) {
            this.modeListener.onRangeChanged(this, this.startValue, this.stopValue);
        }
    }

    /**
     * Formats only the selected day, not the times.
     */
    public String getRangeText() {
        return DateText.formatDayOrDate(this.getContext(), this.getSelectedDay());
    }

    public HumanClockDay getStartValue() {
        return this.startValue;
    }

    public HumanClockDay getStopValue() {
        return this.stopValue;
    }

    public String getRangeSummary() {
        return TimeFormat.formatTimeRange(this.getContext(), this.getStartValue(), this.getStopValue());
    }

    /**
     * The values are stored first. The day then comes from from, or from to when from is null, or
     * from now when both are null, and both values are rebased onto it.
     */
    public void setRange(HumanClockDay from, HumanClockDay to) {
        this.startValue = from;
        this.stopValue = to;
        this.setSelectedDay(from == null ? to : from);
    }

    public void setModeListener(OnRangeChangedListener listener) {
        this.modeListener = listener;
    }

    // region Events

    @Override
    public void onClick(View v) {
        // The range and both values are captured before any dialog opens, so a picker result is
        // applied against the state at the moment of the click.
        HumanClockDeadline previousRange = new HumanClockDeadline(this.startValue, this.stopValue);
        HumanClockDay originalFrom = this.startValue;
        HumanClockDay originalTo = this.stopValue;
        BaseDialog timePickerDialog;
        switch (v.getId()) {
            case R.id.detail_option_time_layout:
            case R.id.detail_option_time_start:
                timePickerDialog = new TimePickerDialog(getContext(), originalFrom, (dialog, time) -> {
                    this.applyRangeResult(previousRange, originalFrom, originalTo, dialog, time);
                });
                timePickerDialog.show();
                return;

            // Widens a single time into a range ending one hour later, capped at 23:59 of the same
            // day. Example: a start of 10:30 gives 11:30, and a start of 23:20 gives 23:59.
            case R.id.detail_option_time_mode_layout:
                // next range
                HumanClockDeadline nextRange = new HumanClockDeadline(
                        this.startValue, HumanClockDay.min(
                        this.startValue.addHours(1),
                        this.startValue.withHourMinute(23, 59)));

                // update values
                this.startValue = nextRange.getFrom();
                this.stopValue = nextRange.getTo();

                // refresh view
                this.refresh();
                return;

            // Changes only the end of the range. The start is read back from the resulting
            // deadline.
            case R.id.detail_option_time_stop:
                timePickerDialog = new TimePickerDialog(getContext(), originalTo, (dialog, time) -> {
                    this.applyStopResult(previousRange, dialog, time);
                });
                timePickerDialog.show();
                return;
        }
    }

    // endregion

    public interface OnRangeChangedListener {

        void onRangeChanged(TimeRangeView mv, HumanClockDay startValue, HumanClockDay stopValue);
    }
}
