/*
 * Snooze chooser shown as a fragment dialog, listing options built from the stored reminder
 * methods. buildSnoozeOptions applies each cached method to a sample reminder due today. Offsets
 * without days become minute options, and fixed times of day become dated options for today and
 * tomorrow. Picking an item passes its option to the snooze listener, the neutral button asks for
 * a custom choice, and cancelling or the negative button reaches the cancel listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.data.fields.IntegerField;
import app.format.DateText;
import app.manager.DataManager;
import app.model.DialogOption;
import app.model.OptionList2;
import app.model.Remind;
import app.model.ReminderPreview;
import app.model2.TimeOffset;
import app.model2.TimeOffset2;
import app.model3.ModelList;

import org.ixvavel.android.R;

public class SnoozeDialog extends androidx.fragment.app.DialogFragment {

    public interface SnoozeListener {
        void onOptionSelected(SnoozeOption option);
        void onCustomRequested();
    }

    public static class SnoozeOption extends DialogOption {

        private final HumanClockDay date;

        public SnoozeOption(int id, HumanClockDay date, String label) {
            super(id, label);
            this.date = date;
        }

    }

    /**
     * Its own date field holds the snooze target passed as date2, separate from the base option's
     * date, and getDate returns that target.
     */
    public static class SnoozeDateOption extends SnoozeOption {

        private final HumanClockDay date;

        public SnoozeDateOption(int id, HumanClockDay date, HumanClockDay date2, String label) {
            super(id, date, label);
            this.date = date2;
        }

        public HumanClockDay getDate() {
            return date;
        }

    }

    public static class SnoozeMinuteOption extends SnoozeOption {

        private final Integer minutes;

        public SnoozeMinuteOption(int id, HumanClockDay date, Integer minutes, String label) {
            super(id, date,label);
            this.minutes = minutes;
        }

        public Integer getMinutes() {
            return minutes;
        }

    }

    private SnoozeListener snoozeListener;
    private DialogInterface.OnCancelListener cancelListener;

    private OptionList2 buildSnoozeOptions() {
        androidx.fragment.app.FragmentActivity context = getActivity();

        // Without an attached activity the list is empty.
        if (context == null)
            return new OptionList2();

        DataManager manager = new DataManager(getActivity());

        ModelList<ReminderPreview> all = manager.getRemindDictCache().getReminds();

        // The manager is closed once the cached previews have been read; nothing below uses it.
        manager.close();

        Long taskId = 1L;
        HumanClockDay date = HumanClockDay.today(true);
        HumanClockDeadline deadline = new HumanClockDeadline(date, date);

        // A placeholder reminder for today lets each stored method be turned into a concrete
        // preview through createRemind.
        Remind remind = new Remind(1000, taskId, deadline);

        List<Integer> minList = new ArrayList<>();
        List<HumanClockDay> dateList = new ArrayList<>();

        for (ReminderPreview rm : all) {
            ReminderPreview rmi = remind.createRemind(rm.getMethod());
            if (rmi == null)
                continue;

            TimeOffset offset = rmi.getMethod();

            TimeOffset2.Detail detail = offset.getOffset().getDetail();

            // A method with no offset detail but with a time of day adds today at that time when
            // it is later than date, and always adds tomorrow at that time. Otherwise, a method
            // with zero days adds its absolute offset value as minutes. Equal values are not
            // merged, so two methods with the same offset give two options.
            if (detail.isEmpty && offset.getTime().hasValue()) {
                HumanClockDay dl = HumanClockDay.now().withTimeOf(offset.getTime().getValue());
                if (date.getEpochSecond() < dl.getEpochSecond()) {
                    dateList.add(dl);
                }
                dateList.add(HumanClockDay.now().addDays(1).withTimeOf(offset.getTime().getValue()));
            } else if (detail.days == 0)
                minList.add(Math.abs(detail.value));
        }

        // to get minutes sorted
        Integer[] minutes = minList.toArray(new Integer[0]);
        Arrays.sort(minutes, IntegerField.comparator);
        minList.clear();
        minList.addAll(Arrays.asList(minutes));

        HumanClockDay[] days = dateList.toArray(new HumanClockDay[0]);
        Arrays.sort(days, HumanClockDay.TIME_ORDER);
        dateList.clear();
        dateList.addAll(Arrays.asList(days));

        OptionList2 options = new OptionList2();

        for (Integer i : minList) {
            // Each option id is its position in the list. With two minute values and one time, the
            // minute options get ids 0 and 1 and the dated option gets 2.
            options.add(new SnoozeMinuteOption(options.size(), date, i, TimeOffset2.formatOffset(context, i, false)));
        }

        for (HumanClockDay dl : dateList) {
            options.add(new SnoozeDateOption(options.size(), date, dl, DateText.formatDateWithTimeStyle(context, dl, 2)));
        }

        return options;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        OptionList2 options = buildSnoozeOptions();
        String[] items = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            items[i] = options.get(i).getLabel();
        }

        return new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.notification_snooze)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // position indexes options in the same order as items, so it maps back to
                        // the chosen option.
                        SnoozeDialog.SnoozeOption item = (SnoozeDialog.SnoozeOption) options.get(position);
                        if (item == null)
                            return;

                        if (snoozeListener != null) {
                            snoozeListener.onOptionSelected(item);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button calls the cancel listener itself. onCancel below
                        // covers cancelling in other ways, such as the back key.
                        if (cancelListener != null)
                            cancelListener.onCancel(dialog);
                    }
                })
                .setNeutralButton(R.string.remind_dialog_switch_button_custom, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (snoozeListener != null) {
                            snoozeListener.onCustomRequested();
                        }
                    }
                })
                .create();
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSnoozeListener(SnoozeListener snoozeListener) {
        this.snoozeListener = snoozeListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

}
