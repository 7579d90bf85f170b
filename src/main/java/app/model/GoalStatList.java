/*
 * Builds per-goal statistics from a task list, with one GoalStat per distinct goal id, found or
 * created on first use. Repeat-type tasks feed totals, completed or active counts, and money and
 * time sums. Active tasks are further split by deadline against today. Low-type tasks count as
 * notes and system-type tasks as schedules. The static helpers treat a null field as zero or
 * empty.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;

import app.clock.HumanClockDay;
import app.data.fields.IntegerField;
import decimal.DecimalValue;
import app.model2.MoneyField;
import app.model2.TimeOffset2;
import app.model3.ModelList;

public class GoalStatList extends ModelList<GoalStat> {

    public static final Creator<GoalStatList> CREATOR = new Creator<GoalStatList>() {
        public GoalStatList createFromParcel(Parcel source) {
            return new GoalStatList(source);
        }

        public GoalStatList[] newArray(int size) {
            return new GoalStatList[size];
        }
    };

    public GoalStatList(Cursor cursor) {
        super(cursor);
    }

    protected GoalStatList(Parcel source) {
        super(source);
    }

    public GoalStatList(GoalStat[] items) {
        super(items);
    }

    public GoalStatList(TaskList3 items) {
        // The two day values come from separate now() calls. A done value counts as today when it
        // lies in the half-open range from today up to, but not including, tomorrow.
        Long today = HumanClockDay.now().getDay();
        Long tomorrow = HumanClockDay.now().addDays(1).getDay();
        for (Task task : items) {
            // find searches this list by id, so every task of one goal updates the same entry.
            GoalStat goal = find(task.getGoal().getId());
            if (goal == null) {
                goal = new GoalStat();
                goal.getRecord().setId(task.getGoal().getId());
                add(goal);
            }

            HumanClockDay tmp = task.getDeadline().getStart().getValue();
            // Start and stop give null day values when unset.
            Long firstDay = tmp != null ? tmp.getDay() : null;
            tmp = task.getDeadline().getStop().getValue();
            Long lastDay = tmp != null ? tmp.getDay() : null;
            // Repeat type is checked before the low and system types, so a task that matches
            // several is counted only in the first branch. A task matching none still creates its
            // goal's entry.
            if (task.getTaskType().isRepeatType()) {
                increment(goal.getTasks());

                copyObjectField(goal.getTasksNeedMoney(), task.getNeed().getMoney());
                addIntegerField(goal.getTasksNeedTime(), task.getNeed().getTime());

                if (task.getDone().isSet()) {
                    increment(goal.getTasksCompleted());

                    copyObjectField(goal.getTasksNeedMoneyCompleted(), task.getNeed().getMoney());
                    addIntegerField(goal.getTasksNeedTimeCompleted(), task.getNeed().getTime());

                    Long doneTime = task.getDone().getValue();
                    // The comparisons unbox doneTime, so a set done field must hold a value.
                    if (today <= doneTime && doneTime < tomorrow)
                        increment(goal.getTasksCompletedToday());

                } else {
                    increment(goal.getTasksActive());

                    copyObjectField(goal.getTasksNeedMoneyActive(), task.getNeed().getMoney());
                    addIntegerField(goal.getTasksNeedTimeActive(), task.getNeed().getTime());

                    // Example with today = 100: stop 99 counts as overdue; start 98 with stop 101
                    // counts as today; start 102 counts as future; no start and no stop counts as
                    // other. A past start with no stop matches none of these counters.
                    if (lastDay != null && lastDay < today)
                        increment(goal.getTasksActiveOverdue());

                    if (lastDay != null && today <= lastDay
                            && (firstDay == null || firstDay <= today))
                        increment(goal.getTasksActiveToday());

                    if (firstDay != null && today < firstDay)
                        increment(goal.getTasksActiveFuture());

                    if (firstDay == null && lastDay == null)
                        increment(goal.getTasksActiveOther());
                }

            } else if (task.getTaskType().isLowType())
                increment(goal.getNotes());

            else if (task.getTaskType().isSystemType())
                increment(goal.getSchedules());
        }
    }

    protected GoalStat createItem() {
        return new GoalStat();
    }

    protected GoalStat[] newArray2(int size) {
        return new GoalStat[size];
    }

    /**
     * Adds b into a, taking b's value outright when a is null. A null b leaves a unchanged.
     */
    public static void copyObjectField(MoneyField a, MoneyField b) {
        if (b.isNull())
            return;

        a.setValue(a.isNull() ? (DecimalValue) b.getValue() : a.getValue().add(b.getValue()));
    }

    /**
     * Same rule as the money version, summing integer time offsets.
     */
    public static void addIntegerField(TimeOffset2 a, TimeOffset2 b) {
        if (b.isNull())
            return;

        a.setValue(a.isNull() ? (Integer) b.getValue() : a.getValue() + b.getValue());
    }

    /**
     * Null counts as zero, so the first call sets 1.
     */
    public static void increment(IntegerField a) {
        a.setValue(a.isNull() ? 1 : a.getValue() + 1);
    }

}
