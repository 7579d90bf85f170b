package app.controller;

import android.view.View;
import android.widget.TextView;

import app.clock.HumanClockDay;
import app.detail.DetailOptionHolder;
import app.dialog.TimePickerDialog;
import app.format.TimeFormat;
import app.model.RepeatCondition;
import app.model2.TimeRange;
import app.tabs.BaseActivity;

import org.ixvavel.android.R;

/**
 * Detail option that edits the time of day of a repeat condition's interval: a start time, an
 * optional stop time and a switch that turns a single time into a one-hour range. It reads and
 * writes only the condition's deadline, so it works without a host activity.
 */
public class TimeIntervalController extends DetailOptionHolder<RepeatCondition> {

    private final TextView startView;
    private final TextView dividerView;
    private final TextView stopView;
    private final View modeLayout;

    public TimeIntervalController(BaseActivity host, RepeatCondition model, View summary, DetailOptionListener listener) {
        super(host, model, summary, listener);

        startView = findView(R.id.detail_option_time_start);
        dividerView = findView(R.id.detail_option_time_divider);
        stopView = findView(R.id.detail_option_time_stop);
        modeLayout = findView(R.id.detail_option_time_mode_layout);

        setClickListeners(R.id.detail_option_time_start,
                R.id.detail_option_time_divider,
                R.id.detail_option_time_stop,
                R.id.detail_option_time_mode_layout);
    }

    private TimeRange getInterval() {
        return getModel().getDeadline();
    }

    @Override
    protected String summaryKey() {
        TimeRange interval = getInterval();
        return interval.getStart().getValue() + "|" + interval.getStop().getValue() + "|" + interval.getStopOffsetDays();
    }

    /**
     * No times shows only the one-day label. Equal times show the start and the range switch.
     * Otherwise both times show with the divider.
     */
    @Override
    protected void updateView() {
        if (startView == null || dividerView == null || stopView == null || modeLayout == null)
            return;

        TimeRange interval = getInterval();
        HumanClockDay start = interval.getStart().getValue();
        HumanClockDay stop = interval.getStop().getValue();
        boolean startHasTime = start != null && start.hasTime();
        boolean stopHasTime = stop != null && stop.hasTime();

        if (!startHasTime && !stopHasTime) {
            dividerView.setVisibility(View.GONE);
            stopView.setVisibility(View.GONE);
            modeLayout.setVisibility(View.GONE);
            startView.setText(getString2(R.string.pretty_repeat_condition_one_day));
        } else if (startHasTime && stop != null && start.isSameTime(stop)) {
            dividerView.setVisibility(View.GONE);
            stopView.setVisibility(View.GONE);
            modeLayout.setVisibility(View.VISIBLE);
            startView.setText(TimeFormat.formatTime(getContext(), start));
        } else {
            dividerView.setVisibility(View.VISIBLE);
            stopView.setVisibility(View.VISIBLE);
            modeLayout.setVisibility(View.GONE);
            startView.setText(startHasTime ? TimeFormat.formatTime(getContext(), start) : "--:--");
            stopView.setText(stopHasTime ? TimeFormat.formatTime(getContext(), stop) : "--:--");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_option_time_start:
            case R.id.detail_option_time_divider:
                pickStart();
                return;
            case R.id.detail_option_time_stop:
                pickStop();
                return;
            case R.id.detail_option_time_mode_layout:
                expandToRange();
                return;
        }
        super.onClick(view);
    }

    /**
     * For a single time, or when neither end has a time, the picked time becomes both start and
     * stop; otherwise only the start moves. The clear button of the picker removes the time.
     */
    private void pickStart() {
        final TimeRange interval = getInterval();
        final HumanClockDay start = interval.getStart().getValue();
        final HumanClockDay stop = interval.getStop().getValue();
        new TimePickerDialog(getContext(), start, (dialog, time) -> {
            boolean single = stop == null
                    || (start == null ? !stop.hasTime()
                    : (!start.hasTime() && !stop.hasTime())
                    || (start.hasTime() && start.isSameTime(stop)));
            if (single)
                interval.setSingleTime(time);
            else
                interval.setStartTime(time);
            onIntervalChanged();
        }).show();
    }

    private void pickStop() {
        final TimeRange interval = getInterval();
        new TimePickerDialog(getContext(), interval.getStop().getValue(), (dialog, time) -> {
            interval.setStopTime(time);
            onIntervalChanged();
        }).show();
    }

    /**
     * Turns a single time into a range one hour long, capped at 23:59 of the same day.
     */
    private void expandToRange() {
        TimeRange interval = getInterval();
        HumanClockDay start = interval.getStart().getValue();
        if (start == null || !start.hasTime())
            return;
        interval.setStopTime(HumanClockDay.min(start.addHours(1), start.withHourMinute(23, 59)));
        onIntervalChanged();
    }

    private void onIntervalChanged() {
        notifyUpdated();
        notifyChanged();
    }
}
