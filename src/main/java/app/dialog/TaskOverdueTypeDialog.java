/*
 * Builds and shows a list dialog for choosing how a task's overdue state is handled. The options
 * offered depend on whether the task repeats. Picking one stores its id as the overdue type, and
 * the clear button resets the overdue values; both then call the completion callback. Nothing is
 * shown when the context or task is null.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.model.DialogOption;
import app.model.OptionList2;
import app.model.Task;
import app.model2.OverdueAction;

import org.ixvavel.android.R;

public class TaskOverdueTypeDialog {

    private static void onOverdueTypeSelected(OptionList2 options, Task task, CompletionCallback onComplete, MaterialDialog dialog, View view, int position, CharSequence title) {

        DialogOption option = options.get(position);

        // The option's id is stored directly as the type. position indexes the same list that was
        // passed to items().
        task.getOverdue().setType(option.getId());

        if (onComplete != null)
            onComplete.onComplete();
    }

    private static void onClearClicked(Task task, CompletionCallback onSave, MaterialDialog dialog, DialogAction action) {
        task.getOverdue().resetValues();

        if (onSave != null)
            onSave.onComplete();
    }

    public static void show2(Context context, Task task, CompletionCallback onComplete) {

        if (context == null || task == null)
            return;

        // The flag is true for tasks that do not repeat.
        OptionList2 options = OverdueAction.buildOptions(context, !task.getTaskType().isRepeating());

        new MaterialDialog.Builder(context)
                .title(R.string.task_overdue_type_dialog)
                .items(options)
                .itemsCallback((dialog, view, position, title) -> {
                    onOverdueTypeSelected(options, task, onComplete, dialog, view, position, title);
                })
                .neutralText(R.string.clear)
                .negativeText(R.string.cancel)
                .onNeutral((dialog, action) -> {
                    onClearClicked(task, onComplete, dialog, action);
                })
                .build().show();
    }

    public interface CompletionCallback {
        void onComplete();
    }

}
