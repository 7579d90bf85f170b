/*
 * Quick-bar button (flag 16) for a task's type; its label comes from the task_type array at the
 * type's index. Depending on how many type options exist, a click either steps to the next type
 * directly or opens a list dialog. Either way the type is set through setTaskTypeAndNotify, and
 * the host rebuilds its items.
 */
package app.quickbar;

import com.afollestad.materialdialogs.MaterialDialog;
import android.view.View;
import android.widget.TextView;

import app.host.QuickBarHost;
import app.model.OptionList2;
import app.model.Task;
import app.model2.TaskTypeField;

import org.ixvavel.android.R;

public class TaskTypeItem
        extends TaskQuickBarItem {

    public TaskTypeItem(QuickBarHost host) {
        super(host, 16, R.id.quick_bar_task_type_button);
    }

    @Override
    protected void onTaskClicked(final Task task) {
        final OptionList2 choice = TaskTypeField.getOptions(getContext());

        // With two options or fewer, a click toggles the type in place: index 1 of 2 wraps to 0,
        // and index 0 goes to 1.
        if (choice.size() <= 2) {
            int index = task.getTaskType().getIndex();
            // circle index
            index = (index + 1 >= choice.size()) ? 0 : index + 1;
            // set next option
            task.setTaskTypeAndNotify(getSettings(), choice.get(index).getValue());
            // refresh quickBar layout
            getHost().rebuildItems();
            return;
        }

        final TaskTypeItem self = TaskTypeItem.this;

        final MaterialDialog cd = new MaterialDialog.Builder(getContext())
                .items(choice)
                .itemsCallback((dialog, which, index, label) -> self.setTaskType(task, choice, dialog, which, index, label))
                .build();
        // show 'em all
        cd.show();
    }

    /**
     * This is the dialog callback for the case with more options. Like the toggle path, it makes
     * the host rebuild the items, because several task items decide in isEnabledFor whether to
     * show from the task type.
     */
    private void setTaskType(final Task task, final OptionList2 choice, final MaterialDialog dialog, final View which, final int index, final CharSequence label) {
        // set option
        task.setTaskTypeAndNotify(getSettings(), choice.get(index).getValue());
        // refresh quickBar layout
        getHost().rebuildItems();
    }

    @Override
    protected void updateTaskView(final Task task) {
        // lookup for type index
        final TextView view = (TextView) getView().findViewById(R.id.quick_bar_task_type_value);
        final int typeIndex = task.getTaskType().getIndex();
        view.setText(getHost().getArrayText(R.array.task_type, typeIndex));
    }
}
