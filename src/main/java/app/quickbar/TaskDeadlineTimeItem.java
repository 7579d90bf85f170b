/*
 * Quick-bar button (flag 64) for the time of day of a task's deadline, shown only for repeat-type
 * tasks. A click does nothing unless the deadline is set and allows a time. Otherwise it opens a
 * time picker at the deadline start, and the picked time is combined with both ends of the range.
 * The label shows the start's formatted time.
 */
package app.quickbar;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.clock.HumanClockDay;
import app.dialog.TimePickerDialog;
import app.format.TimeFormat;
import app.host.QuickBarHost;
import app.model.Task;

import org.ixvavel.android.R;

public class TaskDeadlineTimeItem
        extends TaskQuickBarItem {

    public TaskDeadlineTimeItem(QuickBarHost host) {
        super(host, 64, R.id.quick_bar_task_deadline_time_button);
    }

    @Override
    protected boolean isEnabledFor(final Task task) {
        return task.getTaskType().isRepeatType();
    }

    private void saveDeadlineTime(final Task task, HumanClockDay startDate, HumanClockDay endDate, TimePickerDialog dialog, final HumanClockDay timeDate) {
        // apply the chosen time to the deadline range
        final HumanClockDay startDate2 = startDate.withTimeOf(timeDate);
        // Both ends are combined with the same picked value, so the defaults prepared in
        // onTaskClicked only set the picker's initial time.
        final HumanClockDay endDate2 = endDate.withTimeOf(timeDate);
        task.getDeadline().setRange(startDate2, endDate2);
        refresh();
    }

    @Override
    protected void onTaskClicked(final Task task) {
        if (task.getDeadline().isEmpty()
                || !task.getDeadline().isTimeAllowed()) {
            return;
        }
        HumanClockDay startDate = task.getDeadline().getStart().getValue();
        HumanClockDay endDate = task.getDeadline().getStop().getValue();
        // time is not set
        if (!startDate.hasTime() && !endDate.hasTime()) {
            // When neither end has a time, the next full hour is used: at 14:xx the range becomes
            // 15:00 to 16:00. Once that hour reaches 23 or more, the range is fixed at 23:00 to
            // 23:45, so the end hour never goes past 23.
            int timeHour = HumanClockDay.today(true).getHour() + 1;
            if (timeHour >= 23) {
                startDate = startDate.withHourMinute(23, 0);
                endDate = endDate.withHourMinute(23, 45);
            } else {
                startDate = startDate.withHourMinute(timeHour, 0);
                endDate = endDate.withHourMinute(timeHour + 1, 0);
            }
        }

        final HumanClockDay startDate2 = startDate;
        final HumanClockDay endDate2 = endDate;
        final TaskDeadlineTimeItem self = TaskDeadlineTimeItem.this;

        final TimePickerDialog p = new TimePickerDialog(getContext(), startDate,
                (dialog, time) -> self.saveDeadlineTime(task, startDate2, endDate2, dialog, time));

        p.show();
    }

    @Override
    protected void updateTaskView(final Task task) {
        final TextView view = (TextView) getView().findViewById(R.id.quick_bar_task_deadline_time_value);
        String localized = "";

        if (null != task && !task.getDeadline().isEmpty() && task.getDeadline().isTimeAllowed()) {
            localized = TimeFormat.formatTime(getContext(), task.getDeadline().getStart().getValue());
        }

        view.setVisibility(TextUtils.isEmpty(localized) ? View.GONE : View.VISIBLE);
        view.setText(localized);
    }
}
