/*
 * Displays and edits a task's deadline. Regular and repeating tasks get one of three layouts: a
 * summary when no deadline is set, a one-day row with start and stop times, or separate start and
 * stop rows. Other task types hide the row. Clicks open a DateSelectorDialog or a
 * TimePickerDialog, or set a one-hour range directly. Each callback writes the new range through
 * the repository and calls notifyUpdated, which runs refresh and therefore updateView again.
 * summaryKey joins the task type and the deadline text, so either change causes a redraw.
 */
package app.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.data.records.BaseRecord;
import app.clock.HumanClockDay;
import app.dialog.BaseDialog;
import app.dialog.DateSelectorDialog;
import app.dialog.TimePickerDialog;
import app.format.DateText;
import app.format.TimeFormat;
import app.format.TimeText;
import app.model.Task;
import app.model2.TaskFlags;
import app.tabs.BaseActivity;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class DeadlineOptionHolder extends DetailOptionHolder<Task> {

    private final Fragment fragment;

    public DeadlineOptionHolder(
            Fragment fragment,
            BaseActivity context, 
            Task model, 
            View root,
            DetailOptionListener callback) {
        super(context, model, root, callback);

        this.fragment = fragment;

        // Any of these views missing from the layout is skipped by setClickListeners.
        setClickListeners(
                R.id.detail_option_deadline_layout,
                R.id.detail_option_deadline_one_day_time_layout,
                R.id.detail_option_deadline_one_day_time_range_mode_layout,
                R.id.detail_option_deadline_one_day_time_stop,
                R.id.detail_option_deadline_start_layout,
                R.id.detail_option_deadline_start_time_layout,
                R.id.detail_option_deadline_stop_layout,
                R.id.detail_option_deadline_stop_time_layout);
    }

    /**
     * Callback from DateSelectorDialog. It writes both picked days as the new range and redraws.
     */
    private void applyDeadline(DateSelectorDialog dlg, HumanClockDay start, HumanClockDay stop) {
        getModel().setDeadlineRange(getRepository(), start, stop);
        notifyUpdated();
    }
    
    private void applyStartTime(TaskFlags deadline, TimePickerDialog dlg, HumanClockDay time) {
        
        // For all-day or moment deadlines, both ends become the start day at the picked time. For
        // example, picking 09:30 sets start and stop to that day at 09:30. Otherwise only the from
        // time of the existing range is replaced and the stop is kept.
        if (deadline.isAllDay() || deadline.isMoment()) {
            getModel().setDeadlineRange(
                    getRepository(),
                    deadline.getStart().getValue().withTimeOf(time),
                    deadline.getStart().getValue().withTimeOf(time));
        } else {
            getModel().updateDeadlineFromRange(
                    getRepository(),
                    deadline.toDeadline().withFromTime(time));
        }
        
        notifyUpdated();
    }

    private void applyStopTime(TaskFlags deadline, TimePickerDialog dlg, HumanClockDay time) {
        // Only the to time of the range is replaced. The start stays as it was when the picker
        // opened.
        getModel().updateDeadlineFromRange(
                getRepository(),
                deadline.toDeadline().withToTime(time));

        notifyUpdated();
    }

    @Override
    protected void updateView() {
        View rootTabLayout = findView(R.id.detail_option_deadline_layout);
        if (rootTabLayout == null) {
            return;
        }

        // does not support item
        if (!getModel().getTaskType().isRegular()
                && !getModel().getTaskType().isRepeating()) {
            // Task types that are neither regular nor repeating get no deadline row.
            rootTabLayout.setVisibility(View.GONE);
            return;
        } else {
            rootTabLayout.setVisibility(View.VISIBLE);
        }

        // get view components
        TextView summaryTextView = (TextView) findView(R.id.detail_option_deadline_summary);
        View oneDayLayout = findView(R.id.detail_option_deadline_one_day_layout);
        View startLayout = findView(R.id.detail_option_deadline_start_layout);
        View stopLayout = findView(R.id.detail_option_deadline_stop_layout);

        // verify
        if (oneDayLayout == null || startLayout == null || stopLayout == null) {
            MainApp.reportUnexpected();
            return;
        }

        // default all to gone
        setVisibility2(View.GONE, summaryTextView, oneDayLayout, startLayout, stopLayout);

        // get data
        BaseRecord deadline = getModel().getDeadline();

        HumanClockDay deadlineStart = deadline.getStart().getValue();
        HumanClockDay deadlineStop = deadline.getStop().getValue();

        // undefined
        if (deadline.isUndefined()) {
            // With no deadline, only the summary is shown. When the header is visible, the summary
            // is prefixed with the header label.
            setVisibility2(View.GONE, oneDayLayout, startLayout, stopLayout);
            summaryTextView.setVisibility(View.VISIBLE);

            // show header
            String summary = getString2(R.string.task_detail_option_deadline_summary);
            if (isHeaderVisible()) {
                summary = getString2(R.string.task_detail_option_deadline_header) + ": " + summary;
            }

            summaryTextView.setText(summary);

            return;
        }
        
        // one day layout
        if (deadline.isOneDay()) {
            // A one-day deadline shows the single day row. The day uses the relative date format.
            setVisibility2(View.GONE, summaryTextView, startLayout, stopLayout);
            oneDayLayout.setVisibility(View.VISIBLE);

            // day
            TextView oneDayTextView = (TextView) findView(R.id.detail_option_deadline_one_day);
            oneDayTextView.setText(DateText.formatRelativeDate(getContext(), deadlineStart, 1));

            // start time
            TextView startTimeTextView = (TextView) findView(R.id.detail_option_deadline_one_day_time_start);

            // stop time
            TextView stopTimeTextView = (TextView) findView(R.id.detail_option_deadline_one_day_time_stop);
            View rangeModeLayout = findView(R.id.detail_option_deadline_one_day_time_range_mode_layout);

            // all time
            if (deadline.isAllDay()) {
                // All-day: only the start text is shown, and it says all day. The range-mode
                // button is hidden.
                stopTimeTextView.setVisibility(View.GONE);
                rangeModeLayout.setVisibility(View.GONE);
                startTimeTextView.setText(TimeText.allDayText(getContext()));

            } else if (deadlineStart.hasTime() && deadlineStart.equals(deadlineStop)) {
                // A timed start equal to the stop is a single moment. The stop is hidden and the
                // range-mode button is offered, so the moment can be widened into a range.
                stopTimeTextView.setVisibility(View.GONE);
                rangeModeLayout.setVisibility(View.VISIBLE);
                startTimeTextView.setText(TimeFormat.formatStartTime(getContext(), deadlineStart));

            } else {
                // Otherwise both times are shown. This includes the case where start and stop
                // differ on the same day.
                rangeModeLayout.setVisibility(View.GONE);
                stopTimeTextView.setVisibility(View.VISIBLE);
                startTimeTextView.setText(TimeText.formatStartTimeText(getContext(), deadlineStart));
                stopTimeTextView.setText(TimeText.formatStopTimeText(getContext(), deadlineStop));
            }

            return;
        } 

        // A multi-day deadline shows separate start and stop rows. Their time rows start hidden
        // and are revealed below only for ends that are set.
        setVisibility2(View.GONE, summaryTextView, oneDayLayout);
        setVisibility2(View.VISIBLE, startLayout, stopLayout);

        // timed view 
        View startTimeLayout = findView(R.id.detail_option_deadline_start_time_layout);
        TextView startTextView = (TextView) findView(R.id.detail_option_deadline_start);
        TextView startTimeTextView = (TextView) findView(R.id.detail_option_deadline_start_time);

        View stopTimeLayout = findView(R.id.detail_option_deadline_stop_time_layout);
        TextView stopTextView = (TextView) findView(R.id.detail_option_deadline_stop);
        TextView stopTimeTextView = (TextView) findView(R.id.detail_option_deadline_stop_time);

        // hide time layouts by default
        setVisibility2(View.GONE, startTimeLayout, stopTimeLayout);
        
        // display an empty start
        if (deadlineStart == null) {
            // A missing start shows the "start not set" and "time not set" labels, and its time
            // row stays hidden.
            startTextView.setText(
                    getString2(R.string.dialog_date_selector_tab_start_not_set) + ": "
                    + getString2(R.string.dialog_date_selector_tab_time_not_set));
            
            startTimeLayout.setVisibility(View.GONE);
        } else {
            startTimeLayout.setVisibility(View.VISIBLE);
            // The start date text is formatted with both ends, so it can reflect the stop as well.
            startTextView.setText(DateText.formatStartDateFlagged(getContext(), deadlineStart, deadlineStop, true));
            startTimeTextView.setText(TimeText.formatTimeOrDash(getContext(), deadlineStart));
        }

        // display an empty stop
        if (deadlineStop == null) {
            stopTextView.setText(
                    getString2(R.string.dialog_date_selector_tab_stop_not_set) + ": "
                            + getString2(R.string.dialog_date_selector_tab_time_not_set));
            
            stopTimeLayout.setVisibility(View.GONE);
            
        } else {
            stopTimeLayout.setVisibility(View.VISIBLE);
            // The stop row mirrors the start row: its date text also takes both ends, and its time
            // shows a dash when no time is set.
            stopTextView.setText(DateText.formatStopDateFlagged(getContext(), deadlineStart, deadlineStop, true));
            stopTimeTextView.setText(TimeText.formatTimeOrDash(getContext(), deadlineStop));
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        // dlg stays null for the date-selector and range-mode cases. The final show therefore runs
        // only for the time pickers.
        BaseDialog dlg = null;
        // The deadline is read once and captured by the picker lambdas. The apply methods
        // therefore build the new range from the deadline as it was when the picker opened.
        TaskFlags deadline = getModel().getDeadline();
        HumanClockDay start = deadline.getStart().getValue();
        HumanClockDay stop = deadline.getStop().getValue();

        switch (view.getId()) {

            // open date selector dialog
            case R.id.detail_option_deadline_layout:
            case R.id.detail_option_deadline_start_layout:
            case R.id.detail_option_deadline_stop_layout:
                DateSelectorDialog dateSelectorDialog = new DateSelectorDialog(
                        getContext(),
                        start,
                        stop,
                        null,
                        false,
                        this::applyDeadline
                );

                dateSelectorDialog.show();
                
                // The dialog opens on the stop tab when the stop row was tapped. This is called
                // after show.
                if (view.getId() == R.id.detail_option_deadline_stop_layout) {
                    dateSelectorDialog.selectTab("tab_stop");
                }

                return;

            case R.id.detail_option_deadline_one_day_time_layout: 
            case R.id.detail_option_deadline_start_time_layout:
                // If a one-day deadline has a timed stop but an untimed start, the picker suggests
                // one hour before the stop on the start's day. For example, a stop at 14:00 opens
                // the picker at 13:00.
                HumanClockDay oldTime = 
                        deadline.isOneDay() && !start.hasTime() && stop.hasTime() ?
                                start.withTimeOf(stop.addHours(-1)) : start;

                dlg = new TimePickerDialog(
                        getContext(),
                        oldTime,
                        (_dlg, _time) -> applyStartTime(deadline, _dlg, _time)
                );
                break;

            case R.id.detail_option_deadline_one_day_time_stop:
            case R.id.detail_option_deadline_stop_time_layout:

                // This mirrors the start case: a timed start with an untimed stop suggests one
                // hour after the start. For example, a start at 09:00 suggests 10:00.
                oldTime = deadline.isOneDay() && start.hasTime() && !stop.hasTime() ?
                        stop.withTimeOf(start.addHours(1)) : stop;
                
                dlg = new TimePickerDialog(
                        getContext(),
                        oldTime,
                        (_dlg, _time) -> applyStopTime(deadline, _dlg, _time)
                );
                break;
                
            case R.id.detail_option_deadline_one_day_time_range_mode_layout:
                // The stop is the min of start plus one hour and 23:59 on the start's day. A 09:00
                // start gives 10:00; for a 23:30 start, the 23:59 bound is the other candidate.
                start = deadline.getStart().getValue();
                // set time range also for "stop" time, if possible
                stop = HumanClockDay.min(start.addHours(1), start.withHourMinute(23, 59));

                // The range is written at once, with no dialog, and the row redraws.
                getModel().setDeadlineRange(getRepository(), start, stop);
                notifyUpdated();
                break;

        }

        if (dlg != null) {
            dlg.show();
        }
    }

    @Override
    protected String summaryKey() {
        // The type is part of the key because it decides whether the row is shown at all.
        return getModel().getTaskType().toString()
                + "|" + getModel().getDeadline().toString();
    }
}
