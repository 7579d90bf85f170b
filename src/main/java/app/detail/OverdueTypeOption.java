/*
 * Shows and edits what happens to a task once its deadline passes. The row appears only for
 * scheduled tasks, and a click on it opens a dialog whose completion calls notifyUpdated.
 */
package app.detail;

import android.view.View;
import android.widget.TextView;

import app.dialog.TaskOverdueTypeDialog;
import app.model.Task;
import app.model2.OverdueAction;
import app.tabs.BaseActivity;

import org.ixvavel.android.R;

public class OverdueTypeOption extends DetailOptionHolder<Task> {
  public OverdueTypeOption(BaseActivity base, Task model, View view,
                           DetailOptionListener listener) {
    super(base, model, view, listener);
    setClickListeners(R.id.detail_option_overdue_type_layout);

  }

  /**
   * Joins task type, deadline and overdue action with "|", so a change in any of the three gives a
   * different string.
   */
  @Override
  protected String summaryKey() {
    return getModel().getTaskType().toString() + "|"
            + getModel().getDeadline().toString() + "|"
            + getModel().getOverdue().toString();
  }

  @Override
  protected void updateView() {
    View layout = findView(R.id.detail_option_overdue_type_layout);
    TextView summary = findView(R.id.detail_option_overdue_type_summary);
    if (layout == null || summary == null)
      return;

    Task task = getModel();
    layout.setVisibility(task.isScheduled() ? View.VISIBLE : View.GONE);

    OverdueAction action = task.getOverdue();
    // For repeating tasks a move-type action is reset here, during a view update, so this writes
    // to the model; the same action object is then used for the summary below.
    if ((task.getTaskType().isRepeating()) && (action.isMoveType())){
      action.resetValues();
    }

    // A none action shows the generic placeholder string; any other action supplies its own label.
    if (action.isNone()) {
      summary.setText(getContext().getString(R.string.task_detail_option_overdue_type_summary));
    } else {
      summary.setText(action.getLabel(getContext()));
    }

  }

  public void pickOverdueType() {
    TaskOverdueTypeDialog.show2(getContext(), getModel(), new TaskOverdueTypeDialog.CompletionCallback() {
      @Override
      public void onComplete() {
        notifyUpdated();
      }
    });
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Only the row layout is handled; other ids fall through with no effect.
    switch (id) {
      case R.id.detail_option_overdue_type_layout:
        pickOverdueType();
        break;
    }
  }
}
