/*
 * Quick-bar button (flag 256) for how a task is handled once overdue. It appears only for
 * repeat-type tasks whose deadline has a stop value. A click opens the overdue-type dialog, which
 * refreshes this item on completion, and the label shows the overdue label unless the setting is
 * none.
 */
package app.quickbar;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.dialog.TaskOverdueTypeDialog;
import app.host.QuickBarHost;
import app.model.Task;

import org.ixvavel.android.R;

public class TaskOverdueItem
        extends TaskQuickBarItem {

    public TaskOverdueItem(final QuickBarHost host) {
        super(host, 256, R.id.quick_bar_task_overdue_type_button);
    }

    @Override
    protected boolean isEnabledFor(final Task task) {
        if (!task.getTaskType().isRepeatType()) {
            return false;
        }
        // A null deadline stop hides the button even for a repeat-type task.
        if (task.getDeadline().getStop().isNull()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onTaskClicked(final Task task) {
        TaskOverdueTypeDialog.show2(getContext(), task, new TaskOverdueTypeDialog.CompletionCallback() {
            @Override
            public void onComplete() {
                refresh();
            }
        });
    }

    @Override
    protected void updateTaskView(final Task task) {
        final String localized;
        if (task.getOverdue().isNone()) {
            localized = "";
        } else {
            localized = task.getOverdue().getLabel(getContext());
        }

        final TextView view = (TextView) getView().findViewById(R.id.quick_bar_task_overdue_type_value);
        view.setVisibility(TextUtils.isEmpty(localized) ? View.GONE : View.VISIBLE);
        view.setText(localized);
    }

}
