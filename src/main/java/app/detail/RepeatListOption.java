/*
 * Manages a task's repeat conditions on its detail screen: a RecyclerView lists them, add and
 * clean buttons act on the model, and the calculated schedule is shown below the list. Adding or
 * editing opens a RepeatConditionDialog fragment tagged with OWNER_NAME, and when that fragment
 * asks to save, onSaveRequested puts its edited condition into the task. The adapter reads
 * conditions from the model on every call, so updateView ends with notifyDataSetChanged. The whole
 * row is shown only for repeating tasks.
 */
package app.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.RepeatConditionDialog;
import app.helpers.FontSizer;
import app.model.CalcSchedule;
import app.model.RepeatCondition;
import app.model.RepeatConditionList;
import app.model.Task;
import app.tabs.BaseActivity;
import app.ui.rows.RowsConfig;
import app.ui.rows.TaskRepeatsHolder;

import java.util.Objects;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

import ui.fragment.OwnerListener;
import ui.fragment.ToolbarFragment;

public class RepeatListOption
        extends DetailOptionHolder<Task>
        implements OwnerListener {

  private final View repeatLayout;
  private final TextView repeatSummary;
  private final View repeatRecycleLayout;
  private final RepeatAdapter repeatAdapter;
  private final View repeatResultLayout;

  public RepeatListOption(BaseActivity base, Task model, View view,
                          DetailOptionListener listener){
    super(base, model, view, listener);

    repeatLayout = findView(R.id.detail_option_repeat_list_layout);
    repeatSummary = findView(R.id.detail_option_repeat_list_summary);
    RecyclerView list = findView(R.id.detail_option_repeat_list);
    repeatRecycleLayout = findView(R.id.detail_option_repeat_list_recycle_layout);
    repeatAdapter = new RepeatAdapter();
    list.setAdapter(repeatAdapter);
    repeatResultLayout = findView(R.id.detail_option_repeat_list_result_layout);

    setClickListeners(R.id.detail_option_repeat_list_layout,
            R.id.detail_option_repeat_list_button_add,
            R.id.detail_option_repeat_list_button_clean);

  }

  @Override
  public void onSaveRequested(ToolbarFragment fragment) {
    // Save requests from other fragments, or from repeat dialogs with another owner name, are
    // ignored.
    if (fragment instanceof RepeatConditionDialog && Objects.equals(fragment.getOwnerName(), OWNER_NAME)){
      RepeatConditionDialog oe = (RepeatConditionDialog) fragment;
      getModel().addRepeatCondition(getRepository(), oe.getEditableModel());
      // Both notifyUpdated and notifyChanged run after a condition is added, as after adding
      // reminders.
      notifyUpdated();
      notifyChanged();
    }
  }

  @Override
  protected String summaryKey() {
    return summarize(getModel());
  }

  @Override
  protected void onContentClick() {
    addRepeat();
  }

  /**
   * Change key of task type plus each condition prefixed with "|", or "empty"; type T with two
   * conditions gives "T||c1|c2" and with none "T|empty". RemindListOption builds its key on this
   * one.
   */
  public static String summarize(Task task) {
    StringBuilder summary = new StringBuilder();

    RepeatConditionList conditions = task.getRepeatConditions().getValue();
    if (conditions == null || conditions.size() == 0)
      summary.append("empty");
    else {
      for (RepeatCondition condition: conditions) {
        summary.append("|").append(condition.toString());
      }
    }
    return task.getTaskType().toString() + "|" + summary.toString();
  }

  private void addRepeat(){
    editRepeat(-1);
  }

  /**
   * pos -1 creates a new condition; any other pos clones the stored one, so the dialog edits a
   * copy rather than the condition in the list.
   */
  private void editRepeat(int pos){
    Task task = getModel();
    RepeatCondition condition = pos < 0 ?
            task.createRepeatCondition()
            : task.getRepeatConditions().getValue().get2(pos).clone();
    RepeatConditionDialog dialog = RepeatConditionDialog.newInstance(condition, OWNER_NAME);
    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    // The dialog is added over the whole content view and put on the back stack, so Back closes
    // it.
    ft.add(android.R.id.content, dialog)
            .addToBackStack(null).commit();
  }

  /**
   * Owner tag given to the dialog and checked in onSaveRequested to match saves to this holder.
   */
  private static final String OWNER_NAME = "repeats_list";


  @Override
  protected void updateView() {

    if (getModel().getTaskType().isRepeating()) {
      repeatLayout.setVisibility(View.VISIBLE);
      RepeatConditionList conditions = getModel().getRepeatConditions().getValue();
      // No conditions: placeholder summary, with the header text in front when isHeaderVisible()
      // holds, and both the list and the result area hidden.
      if (conditions == null || conditions.size() == 0){
        repeatSummary.setVisibility(View.VISIBLE);
        repeatRecycleLayout.setVisibility(View.GONE);
        repeatResultLayout.setVisibility(View.GONE);
        String summary = getString2(R.string.task_detail_option_repeat_list_summary);
        if (isHeaderVisible())
          summary = getString2(R.string.task_detail_option_repeat_list_header)
                  + ": " + summary;
        repeatSummary.setText(summary);
      } else {
        repeatSummary.setVisibility(View.GONE);
        repeatRecycleLayout.setVisibility(View.VISIBLE);
        repeatResultLayout.setVisibility(View.VISIBLE);

        // The schedule comes from the cache and is bound to a new TaskRepeatsHolder over the
        // result area on each update, with its header turned off.
        CalcSchedule calcSchedule = getRepository().getCalcScheduleCache().calculate(getModel());
        TaskRepeatsHolder holder = new TaskRepeatsHolder(repeatResultLayout,
                new RowsConfig.Builder(getContext())
                        .setShowHeader(false)
        );
        holder.bindRepeats(calcSchedule);

      }
    } else {
      repeatLayout.setVisibility(View.GONE);
    }

    repeatAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    switch (v.getId()) {
      case R.id.detail_option_repeat_list_button_add:
        addRepeat();
        break;
      case R.id.detail_option_repeat_list_button_clean:
        // Clean resets the conditions through the model, then updates the row.
        getModel().resetRepeatConditions(getRepository());
        notifyUpdated();
        break;
    }
  }

  private static class RepeatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView title;
    private final Context context;
    private final View removeButton;
    private final RepeatAdapter adapter;

    public RepeatViewHolder(RepeatAdapter adapter, View itemView) {
      super(itemView);
      this.adapter = adapter;
      context = adapter.context;

      title = itemView.findViewById(R.id.repeat_condition_title);
      title.setOnClickListener(this);
      removeButton = itemView.findViewById(R.id.repeat_condition_remove_button);
      removeButton.setOnClickListener(this);
    }

    /**
     * hasFullRepeat is passed on to the description; the remove button's content description is
     * the delete label followed by that same text, so screen readers name the condition it
     * removes.
     */
    public void bind(RepeatCondition condition, boolean hasFullRepeat) {
      String text = condition.buildDescription(context, hasFullRepeat);
      title.setText(text);
      String a11yText = title.getContext().getString(R.string.action_delete);
      removeButton.setContentDescription(a11yText + " " + text);
    }

    @Override
    public void onClick(View v) {
      // Clicks while the row has no bound position are ignored.
      int position = getAdapterPosition();
      if (position == RecyclerView.NO_POSITION)
        return;

      adapter.onRepeatAction(v, position);
    }
  }

  private class RepeatAdapter extends RecyclerView.Adapter<RepeatViewHolder> {
    private final Context context;

    public RepeatAdapter() {
      context = getContext();
    }

    @Override
    public void onBindViewHolder(RepeatViewHolder holder, int position) {
      // The position indexes the model's condition list directly; a null entry is reported with
      // MainApp.m and the row is left unbound.
      RepeatCondition entity = getModel().getRepeatConditions().getValue().get2(position);
      if (entity == null) {
        MainApp.m("Repeat Condition is null in list");
        return;
      }
      holder.bind(entity, getModel().hasFullRepeat());
    }

    @Override
    public RepeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      View v = inflater.inflate(R.layout.row_repeat_condition, parent, false);
      RepeatViewHolder vm = new RepeatViewHolder(this, v);
      FontSizer.applyFontSize(getContext(), v);
      return vm;
    }

    public void onRepeatAction(View v, int position) {
      switch (v.getId()) {
        case R.id.repeat_condition_remove_button:
          // Removal is by adapter position, followed by notifyUpdated; tapping the title opens the
          // editor on a copy of that condition.
          getModel().removeRepeatConditionAt(getRepository(), position);
          notifyUpdated();
          break;
        case R.id.repeat_condition_title:
          editRepeat(position);
          break;
      }
    }

    @Override
    public int getItemCount() {
      RepeatConditionList items = getModel().getRepeatConditions().getValue();
      return items == null ? 0 : items.size();
    }
  }
}
