package app.dialog;

import app.ui.rows.ClickableDateField;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import app.clock.HumanClockDay;
import app.format.DateText;
import app.format.TimeFormat;

import androidx.appcompat.app.AlertDialog;

import org.ixvavel.android.R;

/**
 * Custom dialog for selecting snooze date and time using custom time picker dialog
 */
public class SnoozeDialog2 extends DialogFragment {

    /**
     * Interface for handling snooze confirmation
     */
    public interface SnoozeListener {
        /**
         * Called when snooze is confirmed with selected date and time
         * @param snoozeTime the selected snooze time
         */
        void onConfirm(HumanClockDay snoozeTime);
    }



    private ClickableDateField dateField;
    private ClickableDateField timeField;
    private DialogInterface.OnCancelListener cancelListener;
    private HumanClockDay snoozeTime;
    private SnoozeListener confirmListener;



    /**
     * Only the date part of day is used. The time of day is taken from the current snooze time,
     * and the time argument is ignored. A null day leaves the snooze time unchanged.
     */
    private void onDateTimeChosen(DateSelectorDialog dateSelectorDialog, HumanClockDay day, HumanClockDay time) {
        if (day == null) {
            return;
        }
        // Combine the selected date with the current snooze time
        HumanClockDay currentTime = getSnoozeTime();
        HumanClockDay newSnoozeTime = day.withTimeOf(currentTime);
        setSnoozeTime(newSnoozeTime);
        refreshFields();
    }


    /**
     * Show DateSelectorDialog for date selection
     */
    private void pickDate() {
        HumanClockDay currentDate = getSnoozeTime();
        // The picker opens on today only when no snooze time is set.
        if (currentDate == null) {
            currentDate = HumanClockDay.now();
        }

        DateSelectorDialog dialog = new DateSelectorDialog(getContext(), currentDate, this::onDateTimeChosen);
        dialog.show();
    }

    /**
     * Show TimePickerDialog for time selection
     */
    private void pickTime() {
        HumanClockDay currentTime = getSnoozeTime();
        HumanClockDay nowTime = HumanClockDay.today(true);
        // The default is now rounded up to a 300-second (5-minute) step. A snooze time without a
        // time part keeps its date and takes that rounded time.
        if (currentTime == null) {
            // Set a default time if no time is set
            currentTime = nowTime.ceilToStep(300);
        } else {
            if (!currentTime.hasTime()) {
                currentTime =
                        currentTime.withTime(
                                nowTime.ceilToStep(300).getTime2());
            }

        }

        TimePickerDialog timeDialog = new TimePickerDialog(getContext(), currentTime, new TimePickerDialog.TimeListener() {
            @Override
            public void onTimeSet(TimePickerDialog dialog, HumanClockDay time) {
                // The picked value replaces the whole snooze time, date included.
                setSnoozeTime(time);
                refreshFields();
            }
        });
        timeDialog.show();
    }

    private View buildContentView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View contentView = inflater.inflate(R.layout.dialog_snooze_day_time, null);

        // Initialize the interactive components
        dateField = new ClickableDateField((TextInputLayout) contentView.findViewById(R.id.remind_result_date), this::pickDate);
        timeField = new ClickableDateField((TextInputLayout) contentView.findViewById(R.id.remind_result_time), this::pickTime);
        return contentView;
    }

    /**
     * Update the date and time fields with the current snooze time
     */
    private void refreshFields() {
        // This returns without effect if called before buildContentView has created both fields.
        if (dateField == null || timeField == null) {
            return; // Fields not initialized yet
        }

        dateField.setText(DateText.formatRelativeDate(
                getContext(), getSnoozeTime(), 1));
        timeField.setText(TimeFormat.formatTime(getContext(), getSnoozeTime()));

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A time kept over a recreation, or passed to setSnoozeTime before the dialog was created,
        // stays; without one the default is 1800 seconds (30 minutes) after now.
        if (savedInstanceState != null) {
            snoozeTime = savedInstanceState.getParcelable("snooze_time");
        }
        if (snoozeTime == null) {
            snoozeTime = HumanClockDay.now().addSeconds(1800);
        }

        View contentView = buildContentView();

        // This must come after buildContentView, which creates the fields being filled.
        refreshFields();

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notification_snooze)
                .setView(contentView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Pressing a dialog button dismisses without cancelling, so the cancel
                        // listener is called here as well as from onCancel. The back key and
                        // outside taps reach it through onCancel.
                        if (cancelListener != null) {
                            cancelListener.onCancel(dialogInterface);
                        }
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (confirmListener != null) {
                            // The listener receives the current snooze time, which can be null if
                            // setSnoozeTime(null) was called.
                            confirmListener.onConfirm(getSnoozeTime());
                        }
                    }
                })
                .create();

        return dialog;
    }

    /**
     * Get the currently selected snooze time
     * @return the snooze time, or null if not set
     */
    public HumanClockDay getSnoozeTime() {
        return snoozeTime;
    }

    /**
     * Set the cancel listener for this dialog
     * @param cancelListener the listener to call when dialog is cancelled
     */
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Set the snooze listener for this dialog
     * @param confirmListener the listener to call when snooze is confirmed
     */
    public void setConfirmListener(SnoozeListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Set the initial snooze time
     * @param snoozeTime the initial snooze time
     */
    public void setSnoozeTime(HumanClockDay snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("snooze_time", snoozeTime);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

}
