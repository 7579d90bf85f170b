/*
 * Quick-bar button (flag 32) for a task's deadline range, shown only for repeat-type tasks. A
 * click opens a DateSelectorDialog seeded with the deadline's start and stop. The dialog's
 * callback writes the chosen range back into the task and asks the host to update all items. The
 * label shows the start date in relative form and is hidden when the deadline is empty.
 */
package app.quickbar;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.clock.HumanClockDay;
import app.dialog.DateSelectorDialog;
import app.format.DateText;
import app.host.QuickBarHost;
import app.model.Task;
import app.model2.TaskFlags;

import org.ixvavel.android.R;

public class TaskDeadlineItem
        extends TaskQuickBarItem {

    public TaskDeadlineItem(final QuickBarHost host) {
        super(host, 32, R.id.quick_bar_task_deadline_button);
    }

    @Override
    protected boolean isEnabledFor(final Task task) {
        return task.getTaskType().isRepeatType();
    }

    private void saveDeadline(final TaskFlags deadline, final DateSelectorDialog dialog, final HumanClockDay startDate, final HumanClockDay endDate) {
        // save data
        deadline.setRange(startDate, endDate);

        // The whole bar is updated, not only this item, because the overdue item's visibility and
        // the deadline-time label also read the deadline.
        getHost().updateItems();
    }

    @Override
    protected void onTaskClicked(final Task task) {
        final TaskFlags deadline = task.getDeadline();
        final TaskDeadlineItem self = this;

        final DateSelectorDialog d = new DateSelectorDialog(getContext(), deadline.getStart().getValue(),
                deadline.getStop().getValue(), null, true, (dialog, startDate, endDate) -> {
                    self.saveDeadline(deadline, dialog, startDate, endDate);
                });
        // show 'em'
        d.show();
    }

    @Override
    protected void updateTaskView(final Task task) {
        final TextView view = getView().findViewById(R.id.quick_bar_task_deadline_value);
        String deadlineText = "";

        if (null != task && !task.getDeadline().isEmpty()) {
            deadlineText = DateText.formatRelativeDate(getContext(), task.getDeadline().getStart().getValue(), 0);
        }
        view.setVisibility(TextUtils.isEmpty(deadlineText) ? View.GONE : View.VISIBLE);
        view.setText(deadlineText);
    }
}
