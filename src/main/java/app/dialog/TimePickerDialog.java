/*
 * Lets the user pick a time of day for a HumanClockDay value and reports it to a listener. The
 * constructor settles a starting value and loads its hour and minute into the TimePicker, in the
 * device's 12 or 24 hour style. selectedTime later rebuilds a value from the picker. OK reports
 * that value, and the neutral button reports null.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TimePicker;

import app.clock.HumanClockDay;

import org.ixvavel.android.R;

public class TimePickerDialog extends BaseDialog {
    private final TimePicker timePicker;
    private final HumanClockDay initialTime;

    public interface TimeListener {
        void onTimeSet(TimePickerDialog dialog, HumanClockDay when);
    }

    private final TimeListener listener;

    public TimePickerDialog(Context context, HumanClockDay initialTime, TimeListener listener) {
        super(context);
        this.listener = listener;
        // fall back to the current time when no initial time is given
        if (initialTime == null) {
            initialTime = HumanClockDay.today(true)
                    .floorToMinutes(60);
        }
        // A value without a time keeps its own date but takes the current time, passed through the
        // same floorToMinutes(60) step.
        if (!initialTime.hasTime()) {
            initialTime = initialTime.withTimeOf(HumanClockDay.today(true))
                    .floorToMinutes(60);
        }
        this.initialTime = initialTime;

        View content = getLayoutInflater().inflate(R.layout.dialog_time, null);
        setView(content);

        timePicker = (TimePicker) content.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(HumanClockDay.is24HourClock(context));

        int hour = initialTime.getHour();
        int minute = initialTime.getMinute();

        // setHour and setMinute exist only from API 23. Older releases use the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    // region + === BUTTONS CLICKS ===

    @Override
    protected void onNeutralClicked() {
        dismiss();
        if (listener != null) {
            listener.onTimeSet(this, null);
        }
    }

    @Override
    protected void onOkClicked() {
        HumanClockDay selectedTime = selectedTime();
        super.onOkClicked();
        if (listener != null) {
            listener.onTimeSet(this, selectedTime);
        }
    }
    // endregion

    public HumanClockDay selectedTime() {
        int hour;
        int minute;
        if (Build.VERSION.SDK_INT >= 23) {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        } else {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }
        // Only hour and minute come from the picker. Everything else, such as the date, comes from
        // initialTime through withHourMinute.
        return initialTime.withHourMinute(hour, minute);
    }
}
