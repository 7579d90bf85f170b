/*
 * Quick-bar button (flag 128) for a task's reminders. A click resolves the task's existing
 * reminders and opens an editor. The dialog's result list is then written back through
 * task.addReminder. The label lists the grouped reminder names and hides when the task has none.
 */
package app.quickbar;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.dialog.RemindEditorDialog;
import app.host.QuickBarHost;
import app.model.EntryList;
import app.model.Remind;
import app.model.Task;
import app.model3.ModelList;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class TaskReminderItem
        extends TaskQuickBarItem {

    public TaskReminderItem(QuickBarHost host) {
        super(host, 128, R.id.quick_bar_task_reminder_button);
    }

    /**
     * Editing always starts from a single reminder: the first resolved one, or, when there is
     * none, a new Remind built from 1000, the task id and the deadline.
     */
    @Override
    protected void onTaskClicked(final Task task) {
        // get reminders
        final EntryList reminders = task.getAttachmentQuery().resolveRemindsFor(getSettings());

        // get the first item
        Remind remind = (reminders.size() > 0) ? reminders.get2(0)
                // create new remind
                : new Remind(1000, task.getId(), task.getDeadline().toDeadline());

        final TaskReminderItem self = TaskReminderItem.this;

        final RemindEditorDialog reminderDialog = new RemindEditorDialog(getContext(),
                getSettings(), remind, false, (dialog, remindItems) -> {
            self.saveReminders(reminders, task, dialog, remindItems);
        });

        reminderDialog.show();
    }

    private void clearReminders() {
        getHost().getHostActivity().getAdManager().openProScreen();
    }

    private void saveReminders(final EntryList reminders, final Task task, final RemindEditorDialog dialog, final List remindItems) {
        boolean clearAll = false;

        for (Object obj : remindItems) {
            Remind remind = (Remind) obj;
            // Each returned item is matched by id against the resolved list. A match is removed
            // from that list, and an item with no match counts as new.
            Remind old = (null == reminders) ? null : reminders.find(remind.getId());

            // existing item - take it out of the old list
            if (null != old) {
                reminders.remove(old);
                // new item - check that it may be added
            } else {
                // adding failed - stop here
                if (clearAll = !getHost().getHostActivity().getAdManager().canAppendReminder(task)) {
                    // When the ad manager refuses another reminder for this task, the loop stops
                    // before adding that new item, and the items handled before it stay added.
                    break;
                }
            }
            task.addReminder(getSettings(), remind);
        }
        refresh();
        // The pro screen opens only after the refresh, and only when a new reminder was refused.
        if (clearAll) {
            clearReminders();
        }
    }

    @Override
    protected void updateTaskView(final Task task) {
        if (null == getView()) {
            return;
        }

        final TextView view = (TextView) getView().findViewById(R.id.quick_bar_task_reminder_value);
        if (null == view) {
            MainApp.reportProblem();
            return;
        }
        String localized = "";

        final ModelList reminders = (null != task) ?
                task.getAttachmentQuery().resolveRemindsFor(getSettings()) : null;
        if (null != task && null != reminders && 0 != reminders.size()) {
            localized = EntryList.formatGroupedNames(getSettings(), task);
        }

        view.setVisibility(TextUtils.isEmpty(localized) ? View.GONE : View.VISIBLE);
        view.setText(localized);
    }
}
