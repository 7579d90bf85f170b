/*
 * Manages the reminders attached to a task on its detail screen: a RecyclerView lists them, add
 * and clean buttons act on the model, and editors open for a whole reminder, its day or its time.
 * Every read re-resolves the reminders through the task's attachment query against the DataManager
 * taken from the activity's settings, so the adapter keeps no copy of the list. For repeating
 * tasks a reminder is proposed for a chosen schedule; for other tasks it is proposed from the
 * deadline. Additions pass a limit check and end in notifyUpdated followed by notifyChanged.
 */
package app.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.dialog.DateSelectorDialog;
import app.dialog.RemindEditorDialog;
import app.dialog.TimePickerDialog;
import app.helpers.FontSizer;
import app.manager.DataManager;
import app.model.LabeledSelection;
import app.model.OptionList;
import app.model.Remind;
import app.model.Task;
import app.model3.ModelList;
import app.tabs.BaseActivity;

import java.util.Collections;
import java.util.List;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class RemindListOption extends DetailOptionHolder<Task> {

  /**
   * DataManager taken from base.getSettings(); getRepository() is overridden to return it, so
   * every repository call in this holder uses it.
   */
  private final DataManager remindKey;
  private final View remindLayout;
  private final TextView remindSummary;
  private final View remindRecycleLayout;
  private final RemindAdapter remindAdapter;
  /**
   * Set once the user deletes a reminder row; from then on addRemind no longer auto-creates a
   * reminder from the deadline and opens the editor instead.
   */
  private boolean deleted = false;

  public RemindListOption(BaseActivity base, Task model, View view,
                          DetailOptionListener listener){
    super(base, model, view, listener);
    remindKey = base.getSettings();
    remindLayout = findView(R.id.detail_option_remind_list_layout);
    remindSummary = findView(R.id.detail_option_remind_list_summary);
    RecyclerView list = findView(R.id.detail_option_remind_list);
    remindRecycleLayout = findView(R.id.detail_option_remind_list_recycle_layout);
    remindAdapter = new RemindAdapter();
    list.setAdapter(remindAdapter);

    setClickListeners(R.id.detail_option_remind_list_layout,
            R.id.detail_option_remind_list_button_add,
            R.id.detail_option_remind_list_button_clean);

  }

  /**
   * Adds reminders in order until canAppendReminder refuses, and the rest are dropped without a
   * message; with room for one more and three items, only the first is added. refreshView runs
   * even when nothing was added.
   */
  private void addReminders(List<Remind> items){
    for (Remind remind: items){
      //ak uz nemozem pridat dalsi:
      if (!getActivity().getAdManager().canAppendReminder(getModel()))
        break;

      getModel().addReminder(getRepository(), remind);
    }
    refreshView();
  }
  private void addReminder(Remind item) {
    addReminders(Collections.singletonList(item));
  }

  @Override
  protected String summaryKey() {
    return summarize(getRepository(), getModel());
  }

  /**
   * Change key made of the RepeatListOption key plus each reminder prefixed by "|", because the
   * reminder row also depends on the repeat setup. A task of type T with no conditions and no
   * reminders gives "T|empty|empty".
   */
  public static String summarize(DataManager key, Task task) {
    StringBuilder summary = new StringBuilder();

    ModelList<Remind> items = task.getAttachmentQuery().resolveRemindsFor(key);
    if (items == null || items.size() == 0)
      summary.append("empty");
    else {
      for (Remind item: items) {
        summary.append("|").append(item.toString());
      }
    }

    return RepeatListOption.summarize(task) + "|" + summary.toString();
  }

  /**
   * Returns the reminder at pos, or null after calling MainApp.l() when the list is missing or pos
   * is past its end; callers return on null.
   */
  private Remind remindAt(int pos) {
    ModelList<Remind> items = getModel().getAttachmentQuery().resolveRemindsFor(getRepository());
    if (items == null || pos >= items.size()) {
      MainApp.l();
      return null;
    }
    return items.get2(pos);

  }

  @Override
  public DataManager getRepository() {
    return remindKey;
  }

  @Override
  protected void onContentClick() {
    addRemind();
  }

  @Override
  protected void updateView() {
    ModelList<Remind> items = getModel().getAttachmentQuery().resolveRemindsFor(getRepository());
    boolean empty = items == null || items.size() == 0;

    // Repeat instances never show the reminder row. Repeating tasks show it when they have
    // reminders or at least one schedule, so one with neither hides the row; every other task
    // shows it.
    if (getModel().getTaskType().isRepeatInstance()){
      remindLayout.setVisibility(View.GONE);
    } else {
      if (getModel().getTaskType().isRepeating()) {
        // The schedule cache is calculated for the task before buildSchedules is read, the same
        // order addRemind uses.
        getRepository().getCalcScheduleCache().calculate(getModel());

        OptionList schedules = getModel().buildSchedules();
        if ((schedules.size() == 0) && (empty))
          remindLayout.setVisibility(View.GONE);
        else
          remindLayout.setVisibility(View.VISIBLE);
      } else {
        remindLayout.setVisibility(View.VISIBLE);
      }
    }

    // With no reminders the placeholder summary replaces the list, prefixed with the header text
    // when isHeaderVisible() holds.
    if (empty) {
      remindSummary.setVisibility(View.VISIBLE);
      remindRecycleLayout.setVisibility(View.GONE);
      String summary = getString2(R.string.task_detail_option_remind_list_summary);
      if (isHeaderVisible())
        summary = getString2(R.string.task_detail_option_remind_list_header)
                + ": " + summary;
      remindSummary.setText(summary);
    } else {
      remindSummary.setVisibility(View.GONE);
      remindRecycleLayout.setVisibility(View.VISIBLE);
    }

    remindAdapter.notifyDataSetChanged();

  }

  private void addRemind(){
    // Past the limit, the pro screen opens instead of any editor.
    if (!getActivity().getAdManager().canAppendReminder(getModel())) {
      getActivity().getAdManager().openProScreen();
      return;
    }

    Task task = getModel();
    ModelList<Remind> remindList = task.getAttachmentQuery().resolveRemindsFor(getRepository());
    int count = remindList == null ? 0 : remindList.size();


    if (task.getTaskType().isRepeating()) {
      getRepository().getCalcScheduleCache().calculate(task);
      OptionList schedules = task.buildSchedules();
      // No schedules: MainApp.l() is called and nothing opens. One schedule: the editor opens
      // directly for it with forceSingle false. Several: the user first picks one in
      // showRepeatChoices.
      if (schedules.size() == 0) {
        MainApp.l();
      } else if (schedules.size() == 1) {
        LabeledSelection schedule = schedules.get(0);
        editRemind(
                new Remind(100, schedule.getTask().getId(), schedule.getSelection()),
                false
        );
      } else {
        showRepeatChoices(schedules);
      }

    } else{
      HumanClockDeadline clockDeadline = task.getDeadline().toDeadline();
      // Proposed reminder built from the deadline; below it is either added at once or handed to
      // the editor.
      Remind proposed = new Remind(1000, task.getId(), task.getDeadline().toDeadline());
      // Auto-add applies only while there are no reminders and none was deleted here. A start with
      // a time wins; otherwise an end with a time is used, with time type 1 set when a start
      // exists, e.g. a start date without time and an end at 17:00 gives a reminder at the end
      // with type 1.
      if ((count == 0) && (!deleted)) {
        if (clockDeadline.getFrom() != null && clockDeadline.getFrom().hasTime()) {
          proposed.setDateTime(clockDeadline.getFrom());
          addReminder(proposed);
          return;
        }
        if (clockDeadline.getTo() != null && clockDeadline.getTo().hasTime()) {
          if (clockDeadline.getFrom() != null)
            proposed.setTimeType(1);
          proposed.setDateTime(clockDeadline.getTo());
          addReminder(proposed);
          return;
        }
      }
      // Reached when reminders already exist, one was deleted, or neither end of the deadline has
      // a time; the editor's result goes through applyReminders.
      new RemindEditorDialog(
              getContext(),
              getRepository(),
              proposed,
              false,
              this::applyReminders
      ).show();
    }

  }

  /**
   * Opens the editor on remind; with forceSingle true the saved result replaces remind, otherwise
   * it is added beside the existing ones.
   */
  private void editRemind(Remind remind, boolean forceSingle) {
    RemindEditorDialog dialog = new RemindEditorDialog(
            getContext(),
            getRepository(),
            remind,
            forceSingle,
            (dialog2, reminders) -> onRemindSaved(forceSingle, remind, dialog2, reminders)
    );
    dialog.show();
  }

  private void onRemindSaved(boolean forceSingle, Remind oldRemind,
                             RemindEditorDialog dialog, List<Remind> reminders) {
    // The old reminder is removed before the new ones are added, so an edited reminder is not kept
    // next to its replacement.
    if (forceSingle)
      getModel().removeReminder(getRepository(), oldRemind);
    addReminders(reminders);
  }

  /**
   * Lists each schedule by its display text; the tapped position indexes the same OptionList in
   * onRepeatChosen.
   */
  private void showRepeatChoices(OptionList schedules) {
    //uzivatel si bude klikat na repeaty, aby si vybral dateTime
    MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext())
            .title(R.string.task_detail_option_repeat_actual_dialog)
            .items(schedules.toDisplayList(getContext()))
            .itemsCallback((dialog1, v, position, text) -> onRepeatChosen(schedules, dialog1, v, position, text));
    dialog.build().show();

  }

  private void onRepeatChosen(OptionList schedules, MaterialDialog dialog1, View v, int position, CharSequence text) {
    LabeledSelection selection = schedules.get(position);
    editRemind(new Remind(100, selection.getTask().getId(), selection.getSelection()), false);

  }

  private void applyReminders(RemindEditorDialog dlg, List<Remind> remindList) {
    addReminders(remindList);
  }

  /**
   * Opens the full editor with forceSingle true, so saving replaces this reminder.
   */
  private void editRemindLabel(int position) {
    ModelList<Remind> items = getModel().getAttachmentQuery().resolveRemindsFor(getRepository());
    if (items == null || position >= items.size()) {
      MainApp.l();
      return;
    }
    editRemind(items.get2(position), true);

  }

  private void editRemindDay(int position) {
    Remind remind = remindAt(position);
    if (remind == null) return;
    // The reminder's current value seeds the date picker and supplies the time kept when the new
    // date is applied.
    HumanClockDay source = remind.getResult().getValue();
    new DateSelectorDialog(
            getContext(),
            source,
            (dlg, from, to) -> applyDate(remind, source, dlg, from, to)
    ).show();

  }

  /**
   * Only the start of the picked range is used: the new value has the date of from and the time of
   * source, so moving a 09:30 reminder to another day keeps 09:30. A null from calls MainApp.l()
   * and changes nothing.
   */
  private void applyDate(Remind remind, HumanClockDay source, DateSelectorDialog dlg, HumanClockDay from, HumanClockDay to) {
    if (from == null) {
      MainApp.l();
      return;
    }
    remind.setDateTime(from.withTimeOf(source));
    notifyUpdated();
  }

  private void editRemindTime(int position) {
    Remind remind = remindAt(position);
    if (remind == null) return;
    HumanClockDay source = remind.getResult().getValue();
    new TimePickerDialog(
            getContext(),
            source,
            (dlg, from) -> applyRemindTime(remind, source, dlg, from)
    ).show();
  }

  /**
   * Mirror of applyDate: keeps the date of source and takes the time of from; the reminder is
   * changed in place before notifyUpdated.
   */
  private void applyRemindTime(Remind remind, HumanClockDay source, TimePickerDialog dlg, HumanClockDay from) {
    if (from == null) {
      MainApp.l();
      return;
    }
    remind.setDateTime(source.withTimeOf(from));
    notifyUpdated();
  }


  @Override
  public void onClick(View v) {
    // The base click handling runs first; the add and clean buttons are then handled here.
    super.onClick(v);

    switch (v.getId()) {
      case R.id.detail_option_remind_list_button_add:
        addRemind();
        break;
      case R.id.detail_option_remind_list_button_clean:
        getModel().clearRemindsAndNotify(getRepository());
        notifyUpdated();
        break;
    }
  }

  private void refreshView() {
    notifyUpdated();
    notifyChanged();
  }

  /**
   * Row for one reminder: the label and the delete button send clicks to the adapter with the
   * row's current position.
   */
  private static class RemindViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final RemindAdapter adapter;
    private final Context context;
    private final TextView label;
    private final View deleteButton;

    public RemindViewHolder(RemindAdapter adapter, View itemView) {
      super(itemView);
      this.adapter = adapter;
      this.context = adapter.context;

      label = itemView.findViewById(R.id.remind_label);
      label.setOnClickListener(this);
      deleteButton = itemView.findViewById(R.id.remind_delete_button);
      deleteButton.setOnClickListener(this);
    }

    public void bind(Task task, Remind remind) {
      deleteButton.setVisibility(View.VISIBLE);
      CharSequence text = remind.getFullText(context, task);
      label.setText(text);
      adapter.isSummaryHeaderShown();
    }

    @Override
    public void onClick(View v) {
      int position = getAdapterPosition();
      // A click can arrive while the row has no bound position, such as during removal; those
      // clicks are ignored.
      if (position == RecyclerView.NO_POSITION)
        return;

      adapter.onRemindAction(v, position);
    }
  }

  /**
   * Adapter with no list of its own: item count and rows are read from the model on each call, so
   * notifyDataSetChanged is enough after a model change.
   */
  private class RemindAdapter extends RecyclerView.Adapter<RemindViewHolder> {
    private final Context context;

    public RemindAdapter() {
      context = getContext();
    }

    public boolean isSummaryHeaderShown() {
      return isHeaderVisible();
    }

    @Override
    public void onBindViewHolder(RemindViewHolder holder, int position) {
      ModelList<Remind> items = getModel().getAttachmentQuery().resolveRemindsFor(getRepository());
      Remind entity = items.get2(position);
      // A null entry is reported with MainApp.m and the row keeps what it showed before.
      if (entity == null) {
        MainApp.m("Remind is null in list");
        return;
      }
      holder.bind(getModel(), entity);
    }

    @Override
    public RemindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      View v = inflater.inflate(R.layout.row_remind, parent, false);
      RemindListOption.RemindViewHolder vm = new RemindListOption.RemindViewHolder(this, v);
      FontSizer.applyFontSize(getContext(), v);
      return vm;
    }


    public void onRemindAction(View v, int position) {
      switch (v.getId()) {
        case R.id.remind_day_label:
          editRemindDay(position);
          break;
        case R.id.remind_time:
          editRemindTime(position);
          break;
        // Deletion uses the adapter position as the index into the resolved list and sets deleted,
        // which stops later auto-adding in addRemind.
        case R.id.remind_delete_button:
          deleted = true;
          getModel().removeReminderAt(getRepository(), position);
          notifyUpdated();
          break;
        case R.id.remind_label:
          editRemindLabel(position);
          break;
      }
    }

    @Override
    public int getItemCount() {
      ModelList<Remind> reminds = getModel().getAttachmentQuery().resolveRemindsFor(getRepository());
      return reminds == null ? 0 : reminds.size();
    }
  }

}
