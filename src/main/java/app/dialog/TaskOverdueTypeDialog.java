package app.dialog;

import android.content.Context;
import android.view.View;

import app.model.DialogOption;
import app.model.OptionList2;
import app.model.Task;
import app.model2.OverdueAction;

import org.ixvavel.android.R;

/**
 * Shows the overdue type choices for a task. Selecting sets the type and Clear removes it, both
 * changing the task in place. The callback then runs, and any saving is left to it.
 */
public class TaskOverdueTypeDialog {

    private static void onOverdueTypeSelected(OptionList2 options, Task task, CompletionCallback onComplete, y1.f_2 dialog, View view, int position, CharSequence title) {

        DialogOption option = options.get(position);

        // The option id is stored as the overdue type, so ids from buildOptions must be valid
        // types.
        task.getOverdue().setType(option.getId());

        if (onComplete != null)
            onComplete.onComplete();
    }

    private static void onClearClicked(Task task, CompletionCallback onSave, y1.f_2 dialog, y1.b_2 action) {
        task.getOverdue().clear();

        if (onSave != null)
            onSave.onComplete();
    }

    public static void show2(Context context, Task task, CompletionCallback onComplete) {

        // A null context or task shows nothing, and the callback never runs.
        if (context == null || task == null)
            return;

        // The option set depends on whether the task type is active.
        OptionList2 options = OverdueAction.buildOptions(context, !task.getTaskType().isActive());

        new y1.f_2.d_2(context)
                .y(R.string.task_overdue_type_dialog)
                .j(options)
                .l((dialog, view, position, title) -> {
                    onOverdueTypeSelected(options, task, onComplete, dialog, view, position, title);
                })
                .p(R.string.clear)
                .n(R.string.cancel)
                .s((dialog, action) -> {
                    onClearClicked(task, onComplete, dialog, action);
                })
                .b().show();
    }

    public interface CompletionCallback {
        void onComplete();
    }

}
