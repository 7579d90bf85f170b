/*
 * Row holder for a repeating task that shows its repeat rules, its deadline range and figures
 * computed for its schedule. bindRow runs the base task binding, the repeat-condition text and the
 * header, then hands the task's CalcSchedule to bindRepeats. bindRepeats either shows a single
 * error line or works out whether the schedule has no last date ("timeless") and passes that to
 * each update helper. Each helper fills and shows or hides its own views. Several helpers return
 * early when their views are not in the inflated layout, so one holder class can serve layouts
 * that leave out parts of the result.
 */
package app.ui.rows;

import app.util.CurrencyFormatter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.fields.IntegerField;
import app.data.records.BaseRecord;
import app.format.DateText;
import app.model.CalcSchedule;
import app.model.RepeatConditionList;
import app.model.Task;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class TaskRepeatsHolder extends TaskRow {

    private final TextView repeatConditions;
    private final TextView scheduleDeadline;

    private final TextView repeatsResultError;
    private final LinearLayout repeatsResult;
    private final TextView rowRepeatsTotal;
    private final TextView rowRepeatsFirst;
    private final TextView rowRepeatsLast;
    private final TextView rowRepeatsNext;
    private final TextView rowRepeatsOverdue;
    private final TextView rowRepeatsCompleted;
    private final View rowRepeatsNeedMoneyLayout;
    private final TextView rowRepeatsNeedMoneyNotDone;
    private final TextView rowRepeatsNeedMoneyExp;
    private final View rowRepeatsNeedTimeLayout;
    private final TextView rowRepeatsNeedTimeNotDone;
    private final TextView rowRepeatsNeedTimeExp;
    private final View rowProgressLayout;
    private final ProgressBar rowProgress;
    private final TextView rowProgressText;


    public TaskRepeatsHolder(View itemView, TaskRow.TaskRowConfig itemStyle) {
        super(itemView, itemStyle);
        repeatConditions = findView(R.id.task_repeat_conditions);
        scheduleDeadline = findView(R.id.task_schedule_deadline);

        repeatsResultError = findView(R.id.task_repeats_result_error);
        repeatsResult = findView(R.id.task_repeats_result);

        rowRepeatsTotal = findView(R.id.task_row_repeats_total);
        rowRepeatsFirst = findView(R.id.task_row_repeats_first);
        rowRepeatsLast = findView(R.id.task_row_repeats_last);
        rowRepeatsNext = findView(R.id.task_row_repeats_next);
        rowRepeatsOverdue = findView(R.id.task_row_repeats_overdue);
        rowRepeatsCompleted = findView(R.id.task_row_repeats_completed);

        rowRepeatsNeedMoneyLayout = findView(R.id.task_row_repeats_need_money_layout);
        rowRepeatsNeedMoneyNotDone = findView(R.id.task_row_repeats_need_money_not_done);
        rowRepeatsNeedMoneyExp = findView(R.id.task_row_repeats_need_money_exp);

        rowRepeatsNeedTimeLayout = findView(R.id.task_row_repeats_need_time_layout);
        rowRepeatsNeedTimeNotDone = findView(R.id.task_row_repeats_need_time_not_done);
        rowRepeatsNeedTimeExp = findView(R.id.task_row_repeats_need_time_exp);

        rowProgressLayout = findView(R.id.row_progress_layout);
        rowProgress = findView(R.id.row_progress);
        rowProgressText = findView(R.id.row_progress_text);

    }

    /**
     * The timeless flag is passed in but not read here. Amounts come from the schedule's money
     * fields and are formatted for display, while the raw amounts only decide visibility.
     */
    private void updateNeedMoney(CalcSchedule schedule, boolean timeless) {
        if(rowRepeatsNeedMoneyLayout == null)
            return;

        String moneyNotDone = "";
        String moneyExpValue = "";
        String moneyTotalValue = "";
        double moneyTotal = 0;
        double moneyExp = 0;

        if (schedule != null) {
            moneyTotal = schedule.getTasksNeedMoney().getAmount();
            moneyExp = schedule.getTasksNeedMoneyCompleted().getAmount();

            moneyTotalValue = CurrencyFormatter.formatAmount(getContext(), schedule.getTasksNeedMoney().getValue());
            moneyNotDone = CurrencyFormatter.formatAmount(getContext(), schedule.getTasksNeedMoneyActive().getValue());
            moneyExpValue = CurrencyFormatter.formatAmount(getContext(), schedule.getTasksNeedMoneyCompleted().getValue());
        }

        rowRepeatsNeedMoneyNotDone.setText(moneyNotDone);
        // The second line combines the total and the completed amount through one format string.
        rowRepeatsNeedMoneyExp.setText(getContext().getString(R.string.goal_row_need_money_exp, moneyTotalValue, moneyExpValue));

        // A zero total hides the whole money block. Otherwise the completed line is shown only
        // when some money is completed; for example, a total of 50 with 0 completed shows the
        // not-done amount but hides the completed line.
        if (moneyTotal == 0) {
            rowRepeatsNeedMoneyLayout.setVisibility(View.GONE);
        } else {
            // if no exp money showed, hide Exp Row
            rowRepeatsNeedMoneyExp.setVisibility(moneyExp == 0 ? View.GONE : View.VISIBLE);
            rowRepeatsNeedMoneyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same shape as updateNeedMoney, but visibility depends on formatted text rather than on
     * amounts.
     */
    private void updateNeedTime(CalcSchedule schedule, boolean timeless) {

        if(rowRepeatsNeedTimeLayout == null)
            return;

        String notDoneText = "";
        String expText = "";
        String totalText = "";

        if (schedule != null) {
            totalText = schedule.getTasksNeedTime().format(getContext(), true);
            notDoneText = schedule.getTasksNeedTimeActive().format(getContext(), false);
            expText = schedule.getTasksNeedTimeCompleted().format(getContext(), true);
        }

        // Not done & Need Time
        rowRepeatsNeedTimeNotDone.setText(notDoneText);
        rowRepeatsNeedTimeExp.setText(getContext().getString(R.string.goal_row_need_time_exp, totalText, expText));

        // The block is hidden when the not-done time formats to an empty string, even if a total
        // exists. The completed line is hidden when its own text is empty.
        if (TextUtils.isEmpty(notDoneText)) {
            rowRepeatsNeedTimeLayout.setVisibility(View.GONE);
        } else {
            rowRepeatsNeedTimeExp.setVisibility(TextUtils.isEmpty(expText) ? View.GONE : View.VISIBLE);
            rowRepeatsNeedTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateProgress(CalcSchedule schedule, boolean timeless) {
        // Any missing progress view skips the whole update.
        if(rowProgressLayout == null || rowProgress == null || rowProgressText == null)
            return;

        // A schedule without a last date has no fixed number of occurrences, so no progress bar is
        // shown.
        if (timeless) {
            rowProgressLayout.setVisibility(View.GONE);
            return;
        }

        rowProgressLayout.setVisibility(View.VISIBLE);

        // The bar measures completed occurrences against all occurrences. The percentage text
        // comes separately from the schedule's progress field.
        int max = schedule.getTasks().getValue();
        int progress = schedule.getTasksCompleted().getValue();

        // Integer division truncates, so a stored progress of 4599 is displayed as 45%; a null
        // field gives 0%.
        int pval = valueOrZero(schedule.getProgress()) / 100;

        // A zero maximum would leave the bar undefined, so it is drawn as 0 out of 100 instead.
        if (max == 0) {
            max = 100;
            progress = 0;
        }

        rowProgress.setMax(max);
        rowProgress.setProgress(progress);

        rowProgressText.setText(pval + "%");
    }

    private void updateCompleted(CalcSchedule schedule) {
        Integer count = schedule.getTasksCompleted().getValue();

        // A null or zero count hides the line rather than showing "0 completed".
        if (count == null || count == 0) {
            rowRepeatsCompleted.setVisibility(View.GONE);
        } else {
            rowRepeatsCompleted.setVisibility(View.VISIBLE);
            String text = getFormattedString(R.string.task_row_repeats_completed, count);
            rowRepeatsCompleted.setText(text);
        }
    }

    private void updateRepeatConditions(Task task) {

        if(repeatConditions == null || scheduleDeadline == null)
            return;

        // For non-repeating tasks both views keep whatever state they already had.
        if (!task.getTaskType().isRepeating())
            return;

        // update repeating conditions
        RepeatConditionList conds = task.getRepeatConditions().getValue();
        // Conditions are shown only when the list is non-empty; an empty or null list hides both
        // lines.
        if (conds != null && conds.size() > 0) {
            repeatConditions.setVisibility(View.VISIBLE);
            repeatConditions.setText(conds.buildDescriptions(getContext(), task.hasFullRepeat()));

            // add schedule range
            BaseRecord sdr = task.getDeadline();
            // The deadline line appears when either end of the range is set. The return skips the
            // hide step that follows.
            if (sdr.getStart().hasValue() || sdr.getStop().hasValue()) {
                scheduleDeadline.setVisibility(View.VISIBLE);
                scheduleDeadline.setText(
                        getContext().getString(R.string.task_row_repeat_deadline,
                                DateText.formatRange(getContext(), sdr.toDeadline(), 2)));
                return;
            }

        } else {
            repeatConditions.setVisibility(View.GONE);
        }

        // Reached when there are conditions but no deadline bounds, or when there are no
        // conditions at all.
        scheduleDeadline.setVisibility(View.GONE);
    }

    private void updateFirst(CalcSchedule schedule) {
        String firstDate = DateText.formatRelativeDate(getContext(), schedule.getFirst().getValue(), 2);
        rowRepeatsFirst.setText(getFormattedString(R.string.task_row_repeats_first, firstDate));
    }


    private void updateLast(CalcSchedule schedule, boolean timeless) {
        Context cx = getContext();
        // The infinity sign replaces the date when the schedule has no end.
        String lastDate = timeless || !schedule.getLast().hasValue()
                ? "\u221e" : DateText.formatRelativeDate(cx, schedule.getLast().getValue(), 2);
        rowRepeatsLast.setText(cx.getString(R.string.task_row_repeats_last, lastDate));
    }

    private void updateNext(CalcSchedule schedule, boolean timeless) {
        // With no next occurrence the line is hidden rather than left empty.
        if (schedule.getNext().isNull()) {
            rowRepeatsNext.setVisibility(View.GONE);
        } else {
            Context cx = getContext();
            rowRepeatsNext.setVisibility(View.VISIBLE);
            rowRepeatsNext.setText(cx.getString(R.string.task_row_repeats_next,
                    DateText.formatRelativeDate(cx, schedule.getNext().getValue(), 2)));
        }
    }

    private void updateOverdue(CalcSchedule schedule) {
        Integer count = schedule.getTasksActiveOverdue().getValue();
        // Null and zero are treated alike, so the overdue line appears only for at least one
        // overdue occurrence.
        if (count == null || count == 0) {
            rowRepeatsOverdue.setVisibility(View.GONE);
        } else {
            rowRepeatsOverdue.setVisibility(View.VISIBLE);
            String text = getFormattedString(R.string.task_row_repeats_overdue, count);
            rowRepeatsOverdue.setText(text);
        }
    }

    private void updateTotal(CalcSchedule schedule, boolean timeless) {
        Context cx = getContext();
        // An open-ended schedule shows the infinity sign instead of a count, under the same
        // condition used for the last date.
        String total = timeless || !schedule.getLast().hasValue()
                ? "\u221e" : String.valueOf(schedule.getTasks().getValue());

        rowRepeatsTotal.setText(cx.getString(R.string.task_row_repeats_total, total));
    }

    @Override
    public void bindRow(TaskRow.TaskRowItem holder) {
        super.bindRow(holder);

        Task item = holder.getItem();

        updateRepeatConditions(item);
        updateRepeatsHeader(item);

        // Only a repeating task with a computed schedule is bound; any other case is reported as
        // an integrity error.
        if (item.getTaskType().isRepeating()) {
            CalcSchedule schedule = item.getCalcScheduleValue();
            if (schedule != null) {
                bindRepeats(schedule);
                return;
            }
        }

        // not a repeating task or its schedule is missing
        MainApp.onIntegrityError();
    }

    /**
     * Turns a null integer field into 0, so arithmetic on it cannot fail on a missing value.
     */
    private static int valueOrZero(IntegerField field) {
        if(field.isNull())
            return 0;

        return field.getValue();
    }

    public void bindRepeats(CalcSchedule schedule) {

        if (schedule == null) {
            MainApp.onIntegrityError();  // Integrity ERROR :  missing
            return;
        }

        // Any schedule error replaces the whole result block with one error message, and no
        // figures are filled in.
        if (schedule.getErrors().hasValue()) {
            repeatsResult.setVisibility(View.GONE);
            repeatsResultError.setVisibility(View.VISIBLE);
            repeatsResultError.setText(getContext().getString(R.string.task_row_repeats_error));
            return;
        }

        repeatsResult.setVisibility(View.VISIBLE);
        repeatsResultError.setVisibility(View.GONE);

        // A schedule without a last date counts as open-ended. Several helpers use this flag to
        // show infinity or to hide the progress bar.
        boolean timeless = schedule.getLast().isNull();

        updateTotal(schedule, timeless);
        updateFirst(schedule);
        updateNext(schedule, timeless);
        updateLast(schedule, timeless);
        updateOverdue(schedule);
        updateCompleted(schedule);
        updateNeedMoney(schedule, timeless);
        updateNeedTime(schedule, timeless);
        updateProgress(schedule, timeless);

    }

}
