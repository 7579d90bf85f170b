/*
 * Edits a task's reminder in a dialog that has two modes: choosing one or more entries from a
 * cached dictionary of reminder methods, or setting a custom date and time. All edits go to a
 * clone of the passed reminder. show() builds the deadline, date/time and dictionary widgets and
 * then calls refresh(), which redraws the views from that clone. Pickers, dropdowns and checkboxes
 * change the clone and call refresh() again. The neutral button switches modes, and OK passes the
 * resulting list of reminders to the ResultListener.
 */
package app.dialog;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.model3.Model;
import app.format.DateText;
import app.format.Strings;
import app.format.TimeFormat;
import app.manager.DataManager;
import app.manager.RemindDictCache;
import app.model.DialogOption;
import app.model.OptionList2;
import app.model.Remind;
import app.model.ReminderCollection;
import app.model.ReminderPreview;
import app.model.TypedOption;
import app.data.records.BaseRecord;
import app.ui.rows.ClickableDateField;
import app.ui.rows.DropdownView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.R;

public class RemindEditorDialog extends BaseDialog implements DropdownView.ItemSelectedListener {
    /**
     * Called once per OK click. In custom mode the list holds the edited clone only. In dictionary
     * mode it holds one clone per selected dictionary entry, so it is empty when nothing is
     * selected.
     */
    public interface ResultListener{
        void onResult(RemindEditorDialog dialog, List<Remind> result);
    }

    private final static String TAG = "RemindEditorDialog";

    /**
     * The reminder as passed in. It is never edited here; it supplies the deadline shown above the
     * fields and the default reminder that is offered in the dictionary list.
     */
    private final Remind originalTask;

    private final DataManager dataStore;

    /**
     * When true, the dialog is forced into custom mode and the mode-switch button is hidden, the
     * same as for a model flagged isNoDictionary.
     */
    private final boolean hideSwitch;

    private final View contentView;

    /**
     * Working clone that receives every edit; onOkClicked returns it, or clones of it, so the
     * original changes only if the listener applies the result.
     */
    private final Remind task;

    private ClickableDateField dateField;
    private ClickableDateField timeField;

    private DropdownView dictionaryList;
    private DropdownView deadlineRangeList;
    private View dictionaryLayout;
    private CheckBox dictionaryCheckBox;

    /**
     * Re-entrancy guard for refresh(): while it is true, any refresh triggered from inside
     * refresh, for example by a selection listener, returns at once.
     */
    private boolean updating = false;

    /**
     * REMIND_MODE_DICTIONARY: 0     - reminder is selected from dictionary
     * REMIND_MODE_CUSTOM    : 1     - reminder is totally custom
     */
    private int mode = 0;

    private DictionaryAdapter dictionaryAdapter;

    /**
     * Rebuilt on each refresh; stays null when the model is isNoDictionary, which makes the
     * adapter report zero rows.
     */
    private OptionList2 dictionaryItems;

    private final ResultListener resultListener;

    /**
     * Only clones, refreshes and inflates here; the widgets are wired in show(), because refresh()
     * does nothing until the dialog is showing.
     */
    public RemindEditorDialog(Context context, DataManager dataStore, Remind task, boolean hideSwitch, ResultListener listener) {
        super(context);
        this.dataStore = dataStore;
        this.originalTask = task;
        this.hideSwitch = hideSwitch;
        this.task = task.clone();
        this.task.refresh();
        this.resultListener = listener;

        // Inflated without a parent, so the layout root's params come from the dialog when setView
        // attaches it.
        this.contentView = getLayoutInflater().inflate(R.layout.dialog_reminder_editor, null);
        setView(contentView);
    }

    /**
     * Builds one option per cached dictionary reminder, and for timed dates also the default
     * reminders of the original and of the edited task, each converted through task.createRemind.
     * Ids count only the kept entries: if three sources are given and the second yields null, the
     * options get ids 0 and 1.
     */
    private OptionList2 buildDictionaryItems() {
        // The clone lets the default reminders be appended below without adding them to the shared
        // cache.
        ReminderCollection reminders = getStore().getRemindDictCache().getReminds().clone();

        Remind task = getTask();
        Remind defRemind = getOriginalTask().clone();
        // The original's default reminder is computed on the same deadline index as the edited
        // task, so both defaults refer to the same start or stop point.
        if (defRemind.getModel().getDateIndex().hasValue()){
            // realign timeType
            defRemind.setTimeType(task.getModel().getDateIndex().getValue());
        }

        // not editable task
        if (task.getModel().getDateItem() == null) {
            // A model with no date item, or an empty date, gives an empty list, which leaves the
            // dropdown and the recycler without rows.
            return new OptionList2();
        }

        HumanClockDay date = task.getModel().getDateItem().getValue();
        // not editable task
        if (date == null) {
            return new OptionList2();
        }

        // for tasks with a time of day
        // add defRemind to reminds
        if (date.hasTime()) {
            // Either default may be null and is then skipped; whole-day dates add no defaults at
            // all.
            ReminderPreview defaultRemind = defRemind.createDefaultRemind();
            if (defaultRemind != null) {
                reminders.add(defaultRemind);
            }

            // task remind
            ReminderPreview taskRemind = task.createDefaultRemind();
            if (taskRemind != null) {
                reminders.add(taskRemind);
            }
        }

        int itemCounter = 0;

        OptionList2 items = new OptionList2();
        TypedOption option;

        ReminderPreview remind;
        for (ReminderPreview o : reminders) {
            // Each cached method is re-applied to the current task, so descriptions and times
            // reflect the task's present date.
            remind = task.createRemind(o.getMethod());
            if (remind == null) {
                continue;
            }
            option = new TypedOption(itemCounter, remind.getDescription(getContext()), remind);
            items.add(option);

            itemCounter++;
        }

        return items;
    }

    /**
     * Called by the date picker; a null selection leaves the task unchanged.
     */
    private void onDateChosen(DateSelectorDialog dialog, HumanClockDay command, HumanClockDay time){
        if (command == null) {
            return;
        }

        // Takes the calendar day from the picker but keeps the current time of day, so changing
        // the date does not reset a time that was already chosen.
        HumanClockDay v = command.withTimeOf(getTask().getResult().getValue());

        getTask().setDateTime(v);

        refresh();
    }

    /**
     * Opens on the current result, or on now when the task has no result yet.
     */
    private void showDatePicker() {
        HumanClockDay val = getTask().getResult().getValue();
        if (val == null) {
            val = HumanClockDay.now();
        }

        RemindEditorDialog self = this;

        DateSelectorDialog dialog = new DateSelectorDialog(
                getContext(),
                val,
                (dialog2, command, time) -> {
                    self.onDateChosen(dialog2, command, time);
                });

        dialog.hideNeutralButton().show();
    }

    /**
     * Chooses a starting time for the picker: the current result when it has a time, otherwise the
     * current moment rounded up with ceilToStep(5*60), combined with the result's date when there
     * is one.
     */
    private void showTimePicker() {
        HumanClockDay val = getTask().getResult().getValue();
        HumanClockDay now = HumanClockDay.today(true);
        if (val == null) {
            val = now.ceilToStep(5*60);
        } else {
            if (!val.hasTime()) {
                // date without time: take the time from the rounded current moment
                val = val.withTime(now.ceilToStep(5*60).getTime2());
            }
        }

        TimePickerDialog dialog = new TimePickerDialog(getContext(), val, new TimePickerDialog.TimeListener() {
            @Override
            public void onTimeSet(TimePickerDialog dialog, HumanClockDay result) {
                if (result == null) {
                    return;
                }

                // Unlike the date picker, the picked value replaces the whole date-time.
                getTask().setDateTime(result);
                refresh();
            }
        });

        dialog.hideNeutralButton().show();
    }

    /**
     * Missing views are skipped, so layouts that lack a given id still work.
     */
    private void setTextById(int viewId, String text) {
        TextView view = (TextView) this.contentView.findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    /**
     * The adapter reads its rows from dictionaryItems, which refresh() fills later, so it shows
     * nothing before the first refresh.
     */
    private void setupDictionaryRecycler(View contentView) {
        dictionaryAdapter = new DictionaryAdapter();
        RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.remind_dictionary_recycler);
        listView.setAdapter(dictionaryAdapter);
    }

    /**
     * Must run after super.show(); the null check covers a dialog that has no neutral button.
     */
    private void hideSwitchIfNeeded() {
        Remind task = getTask();

        if (this.hideSwitch || task.getModel().isNoDictionary()) {
            // Forces custom mode before the first refresh so the custom layout is the one made
            // visible.
            mode = 1;

            if (getNeutralButton() == null){
                return;
            }

            getNeutralButton().setVisibility(View.GONE);
        }
    }

    /**
     * A layout without the dictionary section returns early; refresh() then also returns early,
     * since it requires dictionaryLayout.
     */
    private void setupDictionaryList(View contentView) {

        dictionaryLayout = findViewById(R.id.remind_for_dictionary_layout);
        if (dictionaryLayout == null) {
            return;
        }

        OptionList2 dictionaryItems = buildDictionaryItems();

        // The dialog itself listens, so a dropdown choice goes to onItemSelected2 and sets the
        // task's method.
        dictionaryList = new DropdownView(contentView, R.id.remind_dictionary_list, dictionaryItems);
        dictionaryList.withListener(this);


        this.dictionaryCheckBox = (CheckBox)findViewById(R.id.remind_for_dictionary);
        // The checkbox edits the shared dictionary cache directly and right away, independent of
        // OK or cancel; refresh() later sets it from whether the cache holds the task's default
        // reminder.
        this.dictionaryCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindDictCache cache = getStore().getRemindDictCache();

                if (dictionaryCheckBox.isChecked()) {
                    cache.addRemind(getTask());
                } else {
                    cache.removeRemind(getTask());
                }
            }
        });

    }

    /**
     * Both fields open pickers on click; their text is set by refresh().
     */
    private void setupDateTimeFields(View contentView) {
        RemindEditorDialog self = this;

        dateField = new ClickableDateField((TextInputLayout) contentView.findViewById(R.id.remind_result_date), ()->{self.showDatePicker();});
        timeField = new ClickableDateField((TextInputLayout) contentView.findViewById(R.id.remind_result_time), ()->{self.showTimePicker();});

    }

    /**
     * Shows the original task's start and stop so the user can choose which one the reminder
     * follows. An empty period leaves the whole section hidden.
     */
    private void setupDeadlineFields(View contentView) {
        BaseRecord taskModel = getOriginalTask().getModel();

        HumanClockDay startDate = taskModel.getStart().getValue();
        HumanClockDay stopDate = taskModel.getStop().getValue();

        HumanClockDeadline period = new HumanClockDeadline(startDate, stopDate);

        if (period.isEmpty()) {
            return;
        }

        showViewById(R.id.remind_task_deadline_layout);

        // A single label is used for whole days, a single point in time, or when exactly one of
        // start and stop is set; only a period with both bounds gets the start/stop selector.
        if (period.isWholeDays() || period.isSingleTime() || (startDate != null && stopDate == null) || (startDate == null && stopDate != null)) {
            showViewById(R.id.remind_task_deadline_single_layout);

            String text;
            if (period.isWholeDays()) {
                text = DateText.formatDayOrDate(getContext(), startDate);
                text = Strings.capitalizeFirst(text);

            } else if (period.isSingleTime()){
                text = DateText.formatDateWithTime(getContext(), startDate);
                text = Strings.capitalizeFirst(text);

            } else {
                // This branch handles exactly one bound, choosing start or stop text; if neither
                // is set the label keeps its old text.
                if (startDate != null) {
                    text = TimeFormat.formatStartTime(getContext(), startDate);
                } else if (stopDate != null){
                    text = TimeFormat.formatStopTime(getContext(), stopDate);
                } else {
                    return;
                }
            }

            setTextById(R.id.remind_task_deadline_single, text);
            return;
        }


        // multiple item list selector
        showViewById(R.id.remind_task_deadline_range_layout);


        // Option ids 0 and 1 match their positions, which refresh() relies on when it selects the
        // position from the task's date index.
        OptionList2 items = new OptionList2();
        items.addOption(0, DateText.formatStartDate(getContext(), startDate, stopDate));
        items.addOption(1, DateText.formatStopDate(getContext(), startDate, stopDate));

        deadlineRangeList = new DropdownView(contentView, R.id.remind_task_deadline_range, items);

        deadlineRangeList.withListener(new DropdownView.ItemSelectedListener() {
            @Override
            public void onItemSelected2(DialogOption item) {
                // The option id becomes the task's time type, so choosing "stop" (id 1) moves the
                // reminder's base from the start to the stop date.
                getTask().setTimeType(item.getId());

                refresh();
            }
        });
    }

    /**
     * Redraws every view from the working task. It runs only while showing, not already updating,
     * and after the date fields and dictionary layout exist.
     */
    private void refresh() {
        if (!isShowing() || updating){
            return;
        }
        if (dateField == null || timeField == null){
            return;
        }


        if (dictionaryLayout == null){
            return;
        }



        // Must be cleared at the end; an exception thrown in between would leave it set, and later
        // refreshes would then be skipped.
        updating = true;



        View vDictLayout = findViewById(R.id.remind_mode_dictionary_layout);
        View vCustLayout = findViewById(R.id.remind_mode_custom_layout);

        // Swaps the visible section and labels the neutral button with the mode it would switch
        // to.
        if (getMode() == REMIND_MODE_CUSTOM){
            vDictLayout.setVisibility(android.view.View.GONE);
            vCustLayout.setVisibility(android.view.View.VISIBLE);

            getNeutralButton().setText(R.string.remind_dialog_switch_button_dictionary);

        } else {
            vDictLayout.setVisibility(View.VISIBLE);
            vCustLayout.setVisibility(View.GONE);

            getNeutralButton().setText(R.string.remind_dialog_switch_button_custom);
        }



        Remind task = getTask();

        // Keeps the start/stop selector in step with the task's date index after a time type
        // change.
        if (deadlineRangeList != null && task.getModel().getDateIndex().hasValue()) {
            deadlineRangeList.selectPosition(task.getModel().getDateIndex().getValue());
        }

        dateField.setText(DateText.formatRelativeDate(getContext(), task.getResult().getValue(), 1));
        timeField.setText(TimeFormat.formatTime(getContext(), task.getResult().getValue()));

        // Rebuilt each time because the available methods and their times depend on the task's
        // current date.
        dictionaryItems = null;
        if (!task.getModel().isNoDictionary()) {
            dictionaryLayout.setVisibility(View.VISIBLE);
            // dictionary list
            dictionaryItems = buildDictionaryItems();
            dictionaryList.setItems(dictionaryItems);

            // select list item
            {
                // Selects the first option whose method matches the task. The listener is detached
                // during selection so onItemSelected2 does not call setMethod and refresh again.
                int pos = 0;
                ReminderPreview item;
                for (DialogOption o : dictionaryItems) {
                    item = ((TypedOption) o).getPreview();
                    if (task.getMethod().isSameAs(item.getMethod())) {
                        Log.d(TAG, "Update dictionary. Index=" + pos);
                        this.dictionaryList.withListener(null);
                        this.dictionaryList.selectPosition(pos);
                        this.dictionaryList.withListener(this);
                        break;
                    }
                    pos++;
                }
            }

            // dictionary Reminds checkbox
            {
                // The box shows whether the task's current default reminder is already in the
                // shared dictionary.
                ReminderCollection reminds = getStore().getRemindDictCache().getReminds();

                ReminderPreview remind = task.createDefaultRemind();

                this.dictionaryCheckBox.setChecked(reminds.contains(remind));
            }
        } else {
            dictionaryLayout.setVisibility(View.GONE);
        }

        TextView tvStat = (TextView)findViewById(R.id.remind_result_statistic);
        tvStat.setText(task.getResult().getRemainingText(getContext()));

        // The first color read is kept in a static field, so the overdue color can be replaced by
        // the normal color on later refreshes.
        if (defaultTextColor == null){
            defaultTextColor = tvStat.getCurrentTextColor();
        }

        tvStat.setTextColor(task.isDue() ? ContextCompat.getColor(getContext(), R.color.remind_overdue) : defaultTextColor);

        // Rebinding the rows recomputes each row's date from the task, which may have changed.
        if (this.dictionaryAdapter != null) {
            this.dictionaryAdapter.notifyDataSetChanged();
        }


        updating = false;
    }

    private void showViewById(int viewId) {
        View view = this.contentView.findViewById(viewId);
        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the adapter's live selection list, not a copy, so changes to it change the
     * selection; it is null before show() creates the adapter.
     */
    public List<ReminderPreview> getDictionaryReminders(){
        if (getAdapter() == null){
            return null;
        }
        return getAdapter().getSelectedReminders();
    }

    //region getters/setters
    public DictionaryAdapter getAdapter() {
        return dictionaryAdapter;
    }

    public Remind getTask() {
        return task;
    }

    public DataManager getStore() {
        return dataStore;
    }

    /**
     * REMIND_MODE_DICTIONARY: 0     - reminder is selected from dictionary
     * REMIND_MODE_CUSTOM    : 1     - reminder is totally custom
     */
    public int getMode(){
        return mode;
    }

    public Remind getOriginalTask(){
        return originalTask;
    }
    //endregion

    //region DropdownView.ItemSelectedListener impl
    @Override
    public void onItemSelected2(DialogOption option) {
        // Handles the dictionary dropdown: copies the chosen entry's method onto the task and
        // redraws.
        TypedOption s = (TypedOption) option;
        ReminderPreview item = s.getPreview();

        getTask().setMethod(item.getMethod());
        refresh();
    }
    //endregion

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //region dialog events
    @Override
    public void show() {
        // Setup runs after super.show() so the neutral button and the views are available.
        // refresh() runs last, once every widget exists.
        super.show();

        View contentView = this.contentView;

        hideSwitchIfNeeded();
        setupDeadlineFields(contentView);
        setupDateTimeFields(contentView);
        setupDictionaryList(contentView);
        setupDictionaryRecycler(contentView);

        refresh();
    }

    @Override
    protected void onNeutralClicked() {

        super.onNeutralClicked();

        // Entering custom mode uses the first checked dictionary entry, if any, as the starting
        // method.
        if (getMode() == REMIND_MODE_DICTIONARY){
            mode = REMIND_MODE_CUSTOM;

            // select default remind
            if (getDictionaryReminders().size() > 0) {

                ReminderPreview item = getDictionaryReminders().get(0);
                getTask().setMethod(item.getMethod());
            }

        } else {
            mode = REMIND_MODE_DICTIONARY;

            // reset default remind
            getAdapter().getSelectedReminders().clear();

            // On the way back to dictionary mode, the selection is reset to the task's current
            // default reminder, so the custom choice stays checked.
            ReminderPreview defaultRemind = getTask().createDefaultRemind();
            if (defaultRemind != null) {
                getAdapter().addReminder(defaultRemind);
            }
        }

        refresh();
    }

    @Override
    protected void onOkClicked() {

        // The base handler runs first; the result is then built from the mode and the working
        // task.
        super.onOkClicked();

        List<Remind> result = new ArrayList<>();
        if (mode == REMIND_MODE_CUSTOM){
            result.add(this.getTask());
        } else {
            // Each checked dictionary entry becomes its own clone of the task with that entry's
            // method. With two checked entries the listener receives two reminders.
            for (ReminderPreview preview : getAdapter().getSelectedReminders()) {
                Remind task = getTask().clone();
                task.setMethod(preview.getMethod());

                result.add(task);

                // result key differs: give the copy a temporary id
                if (!this.getTask().getResult().getKey().equals(task.getResult().getKey())) {
                    // A copy whose result key differs from the edited task's gets a fresh
                    // temporary id, so it is not stored under the edited task's id; a copy with
                    // the same key keeps that id.
                    task.getRecord().setId(Model.nextTempId());
                }
            }
        }

        if (resultListener != null){
            resultListener.onResult(this, result);
        }
    }
    //endregion

    //region fields
    private static final int REMIND_MODE_DICTIONARY = 0;
    private static final int REMIND_MODE_CUSTOM     = 1;
    //endregion

    public class DictionaryAdapter extends RecyclerView.Adapter<DictionaryRowHolder> {
        /**
         * Read by the row holders for date formatting; it comes from the enclosing dialog.
         */
        private Context context;
        /**
         * Checked entries, compared by method through isSelected, never by object identity;
         * duplicates by method are not added.
         */
        private final List<ReminderPreview> selectedReminders = new ArrayList<>();

        public DictionaryAdapter(){
            this.context = RemindEditorDialog.this.getContext();
        }

        /**
         * A reminder whose method is already selected is ignored.
         */
        public void addReminder(ReminderPreview reminder) {
            if (isSelected(reminder)){
                return;
            }
            selectedReminders.add(reminder);
        }

        /**
         * An index of -1, the value RecyclerView uses for no position, is ignored, for example for
         * a row that is being removed.
         */
        public void setCheckedAt(int index, boolean checked) {
            if (index == -1){
                return;
            }

            ReminderPreview remind = getItemAt(index);
            this.setSelected(remind, checked);
        }

        /**
         * Adds or removes by method and then rebinds all rows so the checkboxes match the
         * selection.
         */
        public void setSelected(ReminderPreview remind, boolean checked) {
            if (remind == null){
                return;
            }

            if (checked) {
                addReminder(remind);
            } else {
                removeSelected(remind);
            }

            notifyDataSetChanged();
        }


        public List<ReminderPreview> getSelectedReminders() {
            return selectedReminders;
        }

        /**
         * Reads the dialog's current option list, so the rows always come from the latest
         * refresh().
         */
        public OptionList2 getItems() {
            return RemindEditorDialog.this.dictionaryItems;
        }

        //region RecyclerView.Adapter impl
        @Override
        public int getItemCount() {
            if (getItems() == null) {
                return 0;
            }
            return getItems().size();
        }

        @Override
        public DictionaryRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View row = inflater.inflate(R.layout.row_remind_dictionary, parent, false);

            return new DictionaryRowHolder(this, row);
        }

        @Override
        public void onBindViewHolder(DictionaryRowHolder holder, int position) {
            // Rows are skipped while there is no option list or no option at that position.
            if (RemindEditorDialog.this.dictionaryItems == null) {
                return;
            }

            TypedOption option = (TypedOption) RemindEditorDialog.this.dictionaryItems.get(position);
            if (option == null) {
                return;
            }
            holder.bind(getTask(), option);
        }
        //endregion

        public ReminderPreview getItemAt(int index) {
            // Maps a row position to its preview, or null for -1 or an empty slot.
            if (index == -1){
                return null;
            }

            DialogOption option = getItems().get(index);
            if (option == null){
                return null;
            }

            return ((TypedOption) option).getPreview();
        }

        /**
         * Linear scan by method; the lists are dictionary-sized, so the cost is small.
         */
        public boolean isSelected(ReminderPreview reminder) {
            for (ReminderPreview selected : selectedReminders) {
                if (selected.getMethod().isSameAs(reminder.getMethod())){
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes only the first entry with the same method, which is enough because addReminder
         * keeps methods unique.
         */
        public void removeSelected(ReminderPreview reminder) {
            if (!isSelected(reminder)){
                return;
            }

            for (int i = 0; i < selectedReminders.size(); i++){
                if (selectedReminders.get(i).getMethod().isSameAs(reminder.getMethod())){
                    selectedReminders.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Row of the dictionary list: toggling the checkbox or tapping the row updates the adapter's
     * selection for that position.
     */
    private static class DictionaryRowHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private final DictionaryAdapter adapter;
        private final Context context;

        private final CheckBox checkBox;
        private final TextView titleView;
        private final TextView dateTimeView;

        public DictionaryRowHolder(DictionaryAdapter adapter, View v) {
            super(v);

            this.adapter = adapter;
            this.context = adapter.context;

            this.checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            this.checkBox.setOnCheckedChangeListener(this);

            this.titleView = (TextView) v.findViewById(R.id.title);
            this.dateTimeView = (TextView) v.findViewById(R.id.dateTime);

            v.setOnClickListener(this);
        }

        public void bind(Remind origin, TypedOption option){
            this.titleView.setText(option.getText());
            this.checkBox.setContentDescription(option.getText());

            // Applies the option's method to a clone of the task, so the row shows the date this
            // choice would produce without changing the task.
            Remind updatedTask = origin.clone();
            updatedTask.setMethod(option.getPreview().getMethod());

            this.dateTimeView.setText(DateText.formatDateWithTime(context, updatedTask.getResult().getValue()));

            // detach the listener so restoring the state does not toggle the selection
            this.checkBox.setOnCheckedChangeListener(null);
            this.checkBox.setChecked(this.adapter.isSelected(updatedTask.createDefaultRemind()));
            this.checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // A user toggle is sent to the adapter by row position; programmatic changes in bind()
            // do not reach this point.
            adapter.setCheckedAt(getAdapterPosition(), b);
        }

        @Override
        public void onClick(View view) {

            // Only taps on the row root toggle, by flipping the current checkbox state through the
            // adapter.
            if (view.getId() != R.id.row_root){
                return;
            }

            adapter.setCheckedAt(getAdapterPosition(), !checkBox.isChecked());
        }
    }

    /**
     * Static, so it is shared by every instance of this dialog and filled by the first refresh
     * that runs.
     */
    private static Integer defaultTextColor;
}
