/*
 * Shows and edits the deadline range of a repeating task, and hides the row for every other task
 * type. A click opens a date range dialog preset with the current start and stop, and its result
 * is stored with setDeadlineRange followed by notifyUpdated.
 */
package app.detail;

import android.view.View;
import android.widget.TextView;

import app.clock.HumanClockDay;
import app.dialog.DateSelectorDialog;
import app.format.DateText;
import app.model.Task;
import app.data.records.BaseRecord;
import app.tabs.BaseActivity;

import org.ixvavel.android.R;

public class ScheduleDeadlineOption extends DetailOptionHolder<Task> {
  public ScheduleDeadlineOption(BaseActivity base, Task model, View view,
                                DetailOptionListener listener) {
    super(base, model, view, listener);

    setClickListeners(R.id.detail_option_schedule_deadline_layout);
  }

  @Override
  protected void updateView() {
    View layout = findView(R.id.detail_option_schedule_deadline_layout);
    TextView summary = findView(R.id.detail_option_schedule_deadline_summary);
    if (layout == null || summary == null)
      return;

    if (getModel().getTaskType().isRepeating()) {
      layout.setVisibility(View.VISIBLE);

      BaseRecord deadline = getModel().getDeadlineField();

      String text = getString2(R.string.task_detail_option_schedule_deadline_summary);
      // An empty deadline shows the placeholder string; otherwise the range is formatted by
      // DateText.formatRange.
      summary.setText(deadline.isEmpty()
              ? text
              : DateText.formatRange(getContext(), deadline.toDeadline(), 2)
      );
    } else {
      layout.setVisibility(View.GONE);
    }

  }

  private void pickDeadline() {
    // Without a context or its resources no dialog is opened.
    if (getContext() == null || getContext().getResources() == null)
      return;

    BaseRecord deadlineRecord = getModel().getDeadlineField();
    DateSelectorDialog dlg = new DateSelectorDialog(
            getContext(),
            deadlineRecord.getStart().getValue(),
            deadlineRecord.getStop().getValue(),
            2,
            false,
            (dialog, from, to) -> applyDeadline(dialog, from, to)


    );
    dlg.show();
  }

  private void applyDeadline(DateSelectorDialog dlg, HumanClockDay from, HumanClockDay to) {
    // Both ends of the picked range are written to the task in one call.
    getModel().setDeadlineRange(getRepository(), from, to);
    notifyUpdated();
  }

  @Override
  protected String summaryKey() {
    // Joins task type and deadline field, so a change to either gives a new string.
    return getModel().getTaskType().toString() + "|" + getModel().getDeadlineField().toString();
  }

  @Override
  public void onClick(View v) {
    // Only the row layout is handled here.
    if (v.getId() == R.id.detail_option_schedule_deadline_layout) {
      pickDeadline();
    }
  }
}
