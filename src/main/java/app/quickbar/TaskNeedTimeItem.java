/*
 * Quick-bar button (flag 1024) for the time a repeat-type task needs. A click opens a list dialog
 * of the MoneyTimeField options. Picking an option stores its value as an Integer, and the neutral
 * button clears the field. Both paths refresh only this item, and the label is the field's long
 * format, hidden when that format is empty.
 */
package app.quickbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.host.QuickBarHost;
import app.model.OptionList2;
import app.model.Task;
import app.model2.MoneyTimeField;

import org.ixvavel.android.R;

public class TaskNeedTimeItem
        extends TaskQuickBarItem {

    public TaskNeedTimeItem(QuickBarHost host) {
        super(host, 1024, R.id.quick_bar_task_need_time_button);
    }

    @Override
    protected boolean isEnabledFor(final Task task) {
        return task.getTaskType().isRepeatType();
    }

    @Override
    protected void onTaskClicked(final Task task) {
        final OptionList2 choice = MoneyTimeField.getOptions(getContext());

        final TaskNeedTimeItem self = this;
        final MaterialDialog cd = new MaterialDialog.Builder(getContext())
                .title(R.string.task_need_time_dialog)
                .neutralText(R.string.clean)
                .onNeutral((dialog, button) -> self.clearNeedTime(task, dialog, button))
                .items(choice)
                .itemsCallback((dialog, which, index, label) -> self.setNeedTime(task, choice, dialog, which, index, label))
                .build();
        // show 'em all
        cd.show();
    }

    private void clearNeedTime(final Task task, final MaterialDialog dialog, final DialogAction button) {
        task.getNeed().getTime().clearValue();
        refresh();
    }

    private void setNeedTime(final Task task, final OptionList2 choice, final MaterialDialog dialog, final View which, final int index, final CharSequence label) {
        // The index comes from the dialog list built from this same choice object, so it addresses
        // the option that was tapped.
        task.getNeed().getTime().setValue(Integer.valueOf(choice.get(index).getValue()));
        refresh();
    }

    @Override
    protected void updateTaskView(final Task task) {
        final TextView view = (TextView) getView().findViewById(R.id.quick_bar_task_need_time_value);

        String localized = task.getNeed().getTime().formatLong(getContext());
        view.setVisibility(TextUtils.isEmpty(localized) ? View.GONE : View.VISIBLE);
        view.setText(localized);
    }
}
