/*
 * Edits the editable RepeatCondition model. A method dropdown chooses daily, weekly, monthly or
 * yearly repetition and shows the matching detail section, while start and stop dropdowns choose
 * how the series begins and ends. onContentReady wires every section from the model. Each widget
 * handler writes its change straight into the model, then redraws the affected part through
 * refreshDetails, updateStartDetails or updateStopDetails. Dates come from Android date pickers,
 * but typed text (periodicity and stop counter) is copied back only when syncModel runs. The init
 * methods must run before any refresh, because the refresh methods use the view fields they
 * assign.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ui.fragment.ModelFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.model.DialogOption;
import app.model.OptionList2;
import app.model.RepeatCondition;

import app.model2.RepeatSettings;
import app.model2.RepeatStart;
import app.model2.RepeatStop;

import app.ui.rows.DropdownView;

import app.detail.DetailOptionHolder;
import app.detail.DetailOptionList;

import app.controller.TimeIntervalController;

import app.helpers.WeekdayNames;

import app.clock.HumanClockDay;

import app.format.DateText;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class RepeatConditionDialog
        extends ModelFragment<RepeatCondition>
        implements View.OnClickListener, DetailOptionHolder.DetailOptionListener {

    /**
     * Chip view ids in display order. Index i here, in weekChips and in
     * WeekdayNames.getWeekdayCode(context, i) all refer to the same chip, so onClick and
     * updateWeekChecks agree on which weekday a chip stands for.
     */
    public static final int[] weekButtonIds = {
            R.id.week_button_0,
            R.id.week_button_1,
            R.id.week_button_2,
            R.id.week_button_3,
            R.id.week_button_4,
            R.id.week_button_5,
            R.id.week_button_6,
    };

    /**
     * Filled by initWeek from weekButtonIds; its size of 7 must match that array, since initWeek
     * indexes both with the same loop counter.
     */
    private final Chip[] weekChips = new Chip[7];

    private View weekLayout;
    private View monthLayout;
    private View yearLayout;

    private TextInputEditText periodicity;
    private TextInputLayout periodicityLayout;

    private AutoCompleteTextView monthValue;
    private AutoCompleteTextView yearValue;
    private View startDateLayout;
    private AutoCompleteTextView startDateValue;

    private View stopCounterLayout;
    private TextInputEditText stopCounter;
    private View stopDateLayout;
    private AutoCompleteTextView stopDateValue;
    private AutoCompleteTextView methodDropdown;

    /**
     * Hides the start date row, then shows it only for start type 1. The stored value is read as
     * epoch seconds and written as relative date text, and a null value gives an empty field. Any
     * other start type leaves the row hidden.
     */
    private void updateStartDetails() {
        startDateLayout.setVisibility(View.GONE);
        int startType = getEditableModel()
                .getStart()
                .getType()
                .getValue();
        if (startType == 1) {
            startDateLayout.setVisibility(View.VISIBLE);
            Long t = getEditableModel()
                    .getStart()
                    .getValue()
                    .getValue();
            startDateValue.setText(t == null ? "" :
                    DateText.formatRelativeDate(getContext(), HumanClockDay.ofEpochSecond(t, false), 0));
        }
    }

    /**
     * Both stop rows are hidden first so that switching type never leaves a stale row visible.
     * Type 1 shows the date row, type 2 the counter row, and any other type shows neither.
     */
    private void updateStopDetails() {
        stopCounterLayout.setVisibility(View.GONE);
        stopDateLayout.setVisibility(View.GONE);
        int stopType = getEditableModel()
                .getStop()
                .getType()
                .getValue();
        switch (stopType) {
            case 1:
                stopDateLayout.setVisibility(View.VISIBLE);
                Long t = getEditableModel()
                        .getStop()
                        .getValue()
                        .getValue();

                stopDateValue.setText(t == null ? "" :
                        DateText.formatRelativeDate(getContext(), HumanClockDay.ofEpochSecond(t, false), 0));
                break;

            case 2:
                stopCounterLayout.setVisibility(View.VISIBLE);
                updateCounter();
                break;
        }

    }

    /**
     * Writes the stored stop value into the counter field, truncated to int. It does nothing
     * unless the stop is a counter, so a date value is never shown as a count.
     */
    private void updateCounter() {
        if (getEditableModel().getStop().isCounter()) {
            Long num = getEditableModel()
                    .getStop()
                    .getValue()
                    .getValue();
            stopCounter.setText(String.valueOf(num.intValue()));
        }
    }

    /**
     * Redraws all seven chips from the model. It is skipped entirely unless the method is weekly,
     * so chip states are left untouched while another method is active.
     */
    private void updateWeekChecks() {
        if (!getEditableModel().getMethod().isWeekly())
            return;

        final Context context = getContext();
        for (int i = 0; i < 7; i++) {
            // The chip index is turned into the model's weekday code here, the same translation
            // onClick uses, so a checked chip matches the day stored for it.
            int weekdayCode = WeekdayNames.getWeekdayCode(context, i);
            boolean isChecked = getEditableModel().getMethod().hasWeekday(weekdayCode);
            weekChips[i].setChecked(isChecked);
        }
    }

    /**
     * Called when the method type is selected.
     */
    private void onMethodItemSelected(OptionList2 options, RepeatSettings repeatSettings, AdapterView<?> parent, View view, int position, long id) {
        // The position is valid in options because the adapter in initMethodDropdown is built from
        // this same list. The refresh then moves the dropdown text, the visible detail section and
        // the periodicity suffix to the new type.
        repeatSettings.setType(options.get(position).getId());
        refreshDetails();
    }

    private boolean onMonthTouch(View v, MotionEvent event) {
        // The picker opens on ACTION_UP only, so one tap opens one dialog rather than one for each
        // touch event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showMonthPicker();
        }
        // Returning false leaves the event unconsumed, so the field still gets its normal touch
        // handling.
        return false;
    }

    private boolean onYearTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showYearPicker();
        }
        return false;
    }

    /**
     * Called when the start type is selected.
     */
    private void onStartTypeSelected(RepeatStart repeatStart, DialogOption selectedItem) {
        repeatStart.setType(selectedItem.getId());
        updateStartDetails();
    }

    private boolean onStartDateTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showStartDatePicker();
        }
        return false;
    }

    private boolean onStopDateTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showStopDatePicker();
        }
        return false;
    }

    /**
     * Called when the date is selected for yearly repetition.
     */
    private void onYearDatePicked(DatePicker view, int year, int month, int dayOfMonth) {
        // Create HumanClockDay from the selected date
        HumanClockDay selectedDate = HumanClockDay.ofDate(year, month, dayOfMonth);
        // The yearly value is stored as the day number of the picked date. Only if getDay()
        // returns null is today's day number used instead.
        Long dayNumber = selectedDate.getDay();
        // Fall back to today when no day is available
        if (dayNumber == null) {
            dayNumber = HumanClockDay.now().getDay();
        }
        // Set the date and update the display
        getEditableModel().getMethod().setYearly(dayNumber);
        refreshDetails();
    }

    /**
     * Stores the model under "model" and the name under "owner_name" in the fragment arguments,
     * which the framework keeps when it recreates the fragment.
     */
    public static RepeatConditionDialog newInstance(RepeatCondition repeatCondition, String name) {
        RepeatConditionDialog dialog = new RepeatConditionDialog();

        Bundle args = new Bundle();
        args.putParcelable("model", repeatCondition);
        args.putString("owner_name", name);

        dialog.setArguments(args);
        return dialog;
    }

    private void initMethodDropdown(View root) {
        // Initialize method dropdown with an ArrayAdapter of repeat options
        final RepeatSettings repeatSettings = getEditableModel().getMethod();
        final OptionList2 options = RepeatSettings.buildRepeatOptions(getContext());
        methodDropdown = root.findViewById(R.id.repeat_condition_method_type);
        // The adapter's items are the DialogOption entries of options, so adapter positions and
        // list positions match.
        ArrayAdapter<DialogOption> adapter = new ArrayAdapter<>(getContext(),
                R.layout.dropdown_menu_popup_item,
                options

        );
        methodDropdown.setAdapter(adapter);

        methodDropdown.setOnItemClickListener((parent, view, position, id) ->
                onMethodItemSelected(options, repeatSettings, parent, view, position, id)
        );

        // Update details based on the selected method
        // This will set the appropriate suffix text for the periodicity field
        refreshDetails();
    }


    private void initPeriodicity(View root) {
        periodicity = root.findViewById(R.id.repeat_condition_periodicity);
        // Shows the model's periodicity as plain text. Edits are read back into the model only in
        // syncModel.
        periodicity.setText(String.valueOf(getEditableModel().getPeriodicity().getValue()));
        periodicityLayout = root.findViewById(R.id.repeat_condition_periodicity_layout);
    }

    private void initMonth(View root) {
        monthLayout = root.findViewById(R.id.repeat_condition_month_layout);

        monthValue = root.findViewById(R.id.repeat_condition_month_value);
        monthValue.setOnTouchListener(this::onMonthTouch);
    }

    private void initWeek(View root) {
        weekLayout = root.findViewById(R.id.repeat_condition_week_layout);

        // The names array is indexed with the same i as the chip ids, so the label of chip i comes
        // from position i.
        String[] weekdayNames = WeekdayNames.loadWeekdayNames(getContext(), true);
        for (int i = 0; i < weekButtonIds.length; i++) {
            weekChips[i] = root.findViewById(weekButtonIds[i]);
            weekChips[i].setText(weekdayNames[i]);
            weekChips[i].setOnClickListener(this);
        }
        // Sets the initial check states. This does nothing unless the method is already weekly;
        // refreshDetails repeats it when weekly is chosen later.
        updateWeekChecks();

    }

    private void initYear(View root) {
        yearLayout = root.findViewById(R.id.repeat_condition_year_layout);
        yearValue = root.findViewById(R.id.repeat_condition_year_value);
        yearValue.setOnTouchListener(this::onYearTouch);

    }

    private void initStart(View root) {
        // Initialize Start section
        final RepeatStart repeatStart = getEditableModel().getStart();

        // Single selection dropdowns using DropdownView utility
        OptionList2 startTypeItems = RepeatStart.getStartTypeItems(getContext());
        DropdownView startTypeDropdown = new DropdownView(root, R.id.repeat_condition_start_type, startTypeItems);
        startTypeDropdown.withListener((item) -> this.onStartTypeSelected(repeatStart, item));
        // Preselects the dropdown entry for the stored start type, so the dialog opens on the
        // current choice.
        startTypeDropdown.selectValue(repeatStart.getType().getValue());
        // Initialize start date field
        startDateValue = root.findViewById(R.id.repeat_condition_start_type_from_date);
        startDateValue.setOnTouchListener(this::onStartDateTouch);
        startDateLayout = root.findViewById(R.id.repeat_condition_start_type_from_date_layout);

        // Runs after startDateLayout and startDateValue are assigned, since updateStartDetails
        // writes to both.
        updateStartDetails();
    }


    private void initStop(View root) {
        // Initialize Stop section
        final RepeatStop repeatStop = getEditableModel().getStop();
        // Single selection dropdowns using DropdownView utility
        OptionList2 stopTypeItems = RepeatStop.getStopTypeItems(getContext());
        DropdownView stopTypeDropdown = new DropdownView(root, R.id.repeat_condition_stop_type, stopTypeItems);
        // Choosing a stop type stores its option id in the model and redraws only the stop rows. A
        // number typed in the counter stays unsaved until syncModel.
        stopTypeDropdown.withListener(new DropdownView.ItemSelectedListener() {
            @Override
            public void onItemSelected2(DialogOption selectedItem) {
                repeatStop.setType(selectedItem.getId());
                updateStopDetails();
            }
        });
        stopTypeDropdown.selectValue(repeatStop.getType().getValue());

        stopCounterLayout = root.findViewById(R.id.repeat_condition_stop_type_counter_layout);
        stopCounter = root.findViewById(R.id.repeat_condition_stop_type_counter);
        stopDateLayout = root.findViewById(R.id.repeat_condition_stop_type_up_to_date_layout);
        stopDateValue = root.findViewById(R.id.repeat_condition_stop_type_up_to_date);
        stopDateValue.setOnTouchListener(this::onStopDateTouch);
        // Called last because it touches all four stop views found just above.
        updateStopDetails();
    }


    private void showMonthPicker() {
        // Get current date value or use today's date
        Long currentDate = getEditableModel().getMethod().getValue().getValue();

        // Without a stored monthly day, today's day of month is used; for example, on the 14th the
        // starting value is 14.
        if (currentDate == null) {
            currentDate = (long) HumanClockDay.now().getDate();
        }
        // findDate turns that day of month into a full date, whose year, month and day seed the
        // picker.
        HumanClockDay date = RepeatSettings.findDate(currentDate.intValue());
        // Use Android DatePicker to select day of month
        DatePickerDialog datePicker = new DatePickerDialog(
                getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    // Only dayOfMonth is stored through setMonthly; the year and month chosen in
                    // the picker are dropped.
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Update the day of month
                        getEditableModel().getMethod().setMonthly((long) dayOfMonth);
                        // Update the display
                        refreshDetails();
                    }
                },
                date.getYear(),
                date.getMonth(),
                date.getDate()
        );

        // Show the date picker
        datePicker.show();
    }

    /**
     * Seeds the picker with the stored start value, or with today when it is null (see
     * showDatePicker). It stores the picked date's day value, then redraws the start row.
     */
    private void showStartDatePicker() {
        // Get current date value or use today's date
        Long currentDate = getEditableModel().getStart().getValue().getValue();

        // Show date picker and set up listener for date changes
        showDatePicker(currentDate, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Create HumanClockDay from the selected date
                HumanClockDay selectedDate = HumanClockDay.ofDate(year, month, dayOfMonth);

                // Set the date and update the display
                getEditableModel().getStart().setDate(selectedDate.getDay());
                updateStartDetails();
            }
        });
    }

    /**
     * Same flow as showStartDatePicker, but for the stop value and the stop rows.
     */
    private void showStopDatePicker() {
        // Get current date value or use today's date
        Long currentDate = getEditableModel().getStop().getValue().getValue();

        // Show date picker and set up listener for date changes
        showDatePicker(currentDate, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Create HumanClockDay from the selected date
                HumanClockDay selectedDate = HumanClockDay.ofDate(year, month, dayOfMonth);

                // Set the date and update the display
                getEditableModel().getStop().setDate(selectedDate.getDay());
                updateStopDetails();
            }
        });
    }

    /**
     * Uses the method value as the picker's starting point and hands the result to
     * onYearDatePicked.
     */
    private void showYearPicker() {
        // Get current date value or use today's date
        Long currentDate = getEditableModel().getMethod().getValue().getValue();
        // Show date picker and set up listener for date changes
        showDatePicker(currentDate, this::onYearDatePicked);
    }

    /**
     * Refresh the UI based on the current repeat settings.
     */
    private void refreshDetails() {
        // First hide all detail sections
        weekLayout.setVisibility(View.GONE);
        // All three detail sections are hidden before the switch, so at most one is visible
        // afterwards. Types other than 2, 3 and 4 show none.
        monthLayout.setVisibility(View.GONE);
        yearLayout.setVisibility(View.GONE);

        // Get the method type settings from the repeat condition
        final RepeatSettings repeatSettings = getEditableModel().getMethod();

        // Get the repeat method options list
        final OptionList2 methodTypeItems = RepeatSettings.buildRepeatOptions(getContext());

        // Get the current repeat type value
        Integer repeatTypeValue = repeatSettings.getType().getValue();

        // Update the method dropdown text to show the current selection
        DialogOption repeatTypeItem = methodTypeItems.findById(repeatTypeValue);
        // An unknown type is reported and the dropdown text is left as it was; the switch below
        // still runs.
        if (repeatTypeItem == null) {
            // No matching option found
            MainApp.reportError();
        } else {
            // Passing false sets the text without running the AutoCompleteTextView filter, so no
            // suggestion list pops up.
            methodDropdown.setText(repeatTypeItem.getTitle(), false);
        }

        // Each case shows its section and sets the periodicity suffix to the matching unit. Type 1
        // (daily) has no section and only changes the suffix.
        switch (repeatTypeValue) {
            case 4:
                yearLayout.setVisibility(View.VISIBLE);
                Long yearlyDate = getEditableModel().getMethod().getValue().getValue();
                if (yearlyDate == null)
                    yearlyDate = HumanClockDay.now().getDay();
                // The yearly value, or today's day number when unset, goes through ofEpochSecond
                // like the start and stop values. It is then formatted with the locale-aware
                // pattern from pretty_repeat_value_year_format.
                HumanClockDay timeMoment = HumanClockDay.ofEpochSecond(yearlyDate, false);
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.pretty_repeat_value_year_format), Locale.getDefault());
                String dateStr = sdf.format(timeMoment.toDate());
                yearValue.setText(dateStr);
                periodicityLayout.setSuffixText(getString(R.string.repeat_detail_periodicity_suffix_year));
                break;
            case 3:
                monthLayout.setVisibility(View.VISIBLE);
                Long monthlyDay = getEditableModel().getMethod().getValue().getValue();
                // Falls back to today's day of month for display only; the model is not changed
                // until a day is picked.
                if (monthlyDay == null)
                    monthlyDay = (long) HumanClockDay.now().getDate();
                monthValue.setText(String.valueOf(monthlyDay));
                periodicityLayout.setSuffixText(getString(R.string.repeat_detail_periodicity_suffix_month));
                break;
            case 2:
                weekLayout.setVisibility(View.VISIBLE);
                // The chips are redrawn here because updateWeekChecks skipped them while the
                // method was not weekly.
                updateWeekChecks();
                periodicityLayout.setSuffixText(getString(R.string.repeat_detail_periodicity_suffix_week));
                break;
            case 1:
                periodicityLayout.setSuffixText(getString(R.string.repeat_detail_periodicity_suffix_day));
                break;

        }

    }


    /**
     * The three option callbacks do nothing, so changes from the time interval controller cause no
     * redraw of this dialog.
     */
    @Override
    public void onOptionChanged(DetailOptionHolder option) {

    }

    @Override
    public void onOptionShown(DetailOptionHolder option) {

    }

    @Override
    public void onOptionUpdated(DetailOptionHolder option) {

    }

    @Override
    public boolean shouldShowHeader() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_repeat_condition;
    }

    @Override
    protected int getTitleResId() {
        return R.string.task_detail_option_create_schedule;
    }

    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);

        // Order matters: every section's views must exist before initMethodDropdown runs
        // refreshDetails, which touches the week, month and year layouts, their value fields and
        // periodicityLayout.
        initPeriodicity(contentView);
        initWeek(contentView);
        initMonth(contentView);
        initYear(contentView);
        initStart(contentView);
        initStop(contentView);
        initMethodDropdown(contentView);
        // Initialize time interval controller
        DetailOptionList detailOptionList = new DetailOptionList();
        // A TimeIntervalController over the same editable model handles the time interval row,
        // with this dialog as its listener. refreshAll draws it once at start.
        detailOptionList.add(new TimeIntervalController(
                null,
                getEditableModel(),
                contentView.findViewById(R.id.detail_option_time_interval_layout),
                this
        ));
        detailOptionList.refreshAll();
    }

    @Override
    public void syncModel() {
        // Copies typed text back into the model. The counter is parsed only while the stop is a
        // counter type, so a number left in a hidden field is ignored. The null checks cover a
        // call made before onContentReady assigned the fields.
        if (stopCounter != null && (stopCounter.getText() != null) && getEditableModel().getStop().isCounter()) {
            getEditableModel()
                    .getStop()
                    .setCounterFromString(stopCounter.getText().toString());
        }
        // The raw periodicity text goes to the model unparsed; setPeriodicityText does the
        // conversion.
        if (periodicity != null && (periodicity.getText() != null)) {
            getEditableModel().setPeriodicityText(periodicity.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        Context ctx = getContext();
        RepeatSettings repeatSettings = getEditableModel().getMethod();
        // Finds which chip was clicked by comparing ids; a view matching none of these ids changes
        // nothing.
        for (int i = 0; i < weekButtonIds.length; i++) {
            if (weekButtonIds[i] == v.getId()) {
                int dayCode = WeekdayNames.getWeekdayCode(ctx, i);
                // Toggles the day: one already in the set is removed, otherwise it is added. For
                // example, clicking the same chip twice adds and then removes the same weekday
                // code.
                if (repeatSettings.hasWeekday(dayCode))
                    repeatSettings.removeWeekday(dayCode);
                else
                    repeatSettings.addWeekday(dayCode);

                // Redraws every chip from the model rather than flipping one, so all chips stay in
                // line with the stored set.
                updateWeekChecks();
                break;
            }
        }
    }

    /**
     * For a null value the picker opens on today. Stored values are read here with
     * ofEpochSecond(..., true), whereas the display text in updateStartDetails and
     * updateStopDetails uses false.
     */
    protected void showDatePicker(Long initialValue,
                                  DatePickerDialog.OnDateSetListener listener) {
        // Get the initial date from the value or use today's date if null
        HumanClockDay initialDate = (initialValue == null) ?
                HumanClockDay.now() :
                HumanClockDay.ofEpochSecond(initialValue, true);

        // Create a new date picker with the initial date
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getContext(),
                listener,
                initialDate.getYear(),
                initialDate.getMonth(),
                initialDate.getDate()
        );

        // Show the date picker dialog
        datePickerDialog.show();
    }


}
