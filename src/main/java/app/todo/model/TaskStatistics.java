package app.todo.model;

import app.model.Task;
import app.model.Task2;

import org.ixvavel.android.MainApp;

import app.model2.DayField;
import app.model2.MoneyField;
import app.model2.TaskFlags;
import app.model2.TimeOffset2;

import app.data.fields.BaseField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;

import decimal.DecimalFactory;
import decimal.DecimalValue;

import app.clock.HumanClockDay;

import app.log.Logger2;

/**
 * Contains statistics about attached tasks:
 * number of tasks in total, active, completed,
 * time and money required, progress.
 */
public abstract class TaskStatistics
    extends TimedItem
{
    /**
     * Every key here is cast to IntegerField by the copy, compare, sum, diff and reset loops, so
     * each must name a field castable to it.
     */
    protected static final String[] taskKeys = {
            /**
             * all tasks assigned to item
             */
            "tasks",
            /**
             * active tasks assigned to item
             */
            "tasksActive",
            /**
             * number of overdue tasks from active tasks
             */
            "tasksActiveOverdue",
            /**
             * number of today tasks from active tasks
             */
            "tasksActiveToday",
            /**
             * number of future tasks from active tasks
             */
            "tasksActiveFuture",
            /**
             * number of other kind of tasks from active tasks
             */
            "tasksActiveOther",
            /**
             * completed tasks from assigned tasks
             */
            "tasksCompleted",
            /**
             * how many tasks completed today
             */
            "tasksCompletedToday",

            /**
             * time required to complete ALL tasks
             */
            "tasksNeedTime",
            /**
             * time required to complete active tasks
             */
            "tasksNeedTimeActive",
            /**
             * time required by completed tasks
             */
            "tasksNeedTimeCompleted",
            "progress",
    };

    /**
     * Kept apart from the task keys because these are MoneyField values combined through
     * DecimalValue.
     */
    protected static final String[] moneyTaskKeys = {
            "tasksNeedMoney",
            "tasksNeedMoneyActive",
            "tasksNeedMoneyCompleted",
    };

    /**
     * Counters, times and money all start at 0, and they follow the subclass nodes.
     */
    protected TaskStatistics(String attrBaseName, FieldNode[] nodes) {
        super(attrBaseName,
                FieldGroup.concat(nodes, new FieldNode[]{
                    new IntegerField("tasks", 0),

                    // count of active
                    new IntegerField("tasksActive", 0),

                    // count of overdue
                    new IntegerField("tasksActiveOverdue", 0),

                    // count of today
                    new IntegerField("tasksActiveToday", 0),

                    // count of future
                    new IntegerField("tasksActiveFuture", 0),

                    // count of other active
                    new IntegerField("tasksActiveOther", 0),

                    // count of completed tasks
                    new IntegerField("tasksCompleted", 0),

                    // count of today completed tasks
                    new IntegerField("tasksCompletedToday", 0),

                    /**
                     * how much time is needed to fulfil
                     */
                    new TimeOffset2("tasksNeedTime", 0),
                    /**
                     * how much time is needed to fulfil active tasks
                     */
                    new TimeOffset2("tasksNeedTimeActive", 0),
                    /**
                     * how much time is needed by completed tasks
                     */
                    new TimeOffset2("tasksNeedTimeCompleted", 0),

                    new MoneyField("tasksNeedMoney", 0),
                    new MoneyField("tasksNeedMoneyActive", 0),
                    new MoneyField("tasksNeedMoneyCompleted", 0),

                    new IntegerField("progress", 0),
                }));
    }

    /**
     * Subclasses may override this to change which keys the copy, compare, sum, diff and reset
     * loops cover.
     */
    protected String[] getTaskKeys() {
        return taskKeys;
    }

    protected String[] getMoneyKeys() {
        return moneyTaskKeys;
    }

    /**
     * sum of two nullable values, 0 if both are null
     *
     * @param a
     * @param b
     * @return
     */
    public static Integer addNullable(Integer a, Integer b) {
        // Example: (3, null) gives 3 and (null, null) gives 0, unlike addMoney, which returns null
        // there.
        if(a != null && b != null) {
            return a + b;
        } else if(a != null) {
            return a;
        } else if(b != null) {
            return b;
        }
        return 0;
    }

    /**
     * Returns the non-null operand as it is, and null only when both are null.
     */
    public static DecimalValue addMoney(DecimalValue a, DecimalValue b) {
        if(a != null && b != null) {
            return a.add(b);
        } else if(a != null) {
            return a;
        } else if(b != null) {
            return b;
        }
        return null;
    }

    /**
     * is any of field values null? the first one is logged
     * @param attrs
     * @return
     */
    private boolean anyNull(BaseField... attrs) {
        // Stops at the first null field, so only that one is logged.
        for(BaseField attr : attrs) {
            if (attr.isNull()) {
                Logger2.e("Attr " + attr.getAttrName() + " is null");
                return true;
            }
        }
        return false;
    }

    public MoneyField getTasksNeedMoney() {
        return (MoneyField) findChild("tasksNeedMoney");
    }

    public TimeOffset2 getTasksNeedTimeCompleted() {
        return (TimeOffset2) findChild("tasksNeedTimeCompleted");
    }

    /**
     * count of all tasks assigned to item
     *
     * @return field
     */
    public IntegerField getTasks() {
        return (IntegerField) findChild("tasks");
    }

    /**
     * how many tasks active from all assigned
     * @return field
     */
    public IntegerField getTasksActive() {
        return (IntegerField) findChild("tasksActive");
    }

    public IntegerField getTasksActiveFuture() {
        return (IntegerField) findChild("tasksActiveFuture");
    }

    public IntegerField getTasksActiveOther() {
        return (IntegerField) findChild("tasksActiveOther");
    }

    public IntegerField getTasksActiveOverdue() {
        return (IntegerField) findChild("tasksActiveOverdue");
    }

    public IntegerField getTasksActiveToday() {
        return (IntegerField) findChild("tasksActiveToday");
    }

    /**
     * how many tasks completed from all assigned
     * @return field
     */
    public IntegerField getTasksCompleted() {
        return (IntegerField) findChild("tasksCompleted");
    }

    /**
     * how many tasks completed today from assigned
     * @return
     */
    public IntegerField getTasksCompletedToday() {
        return (IntegerField) findChild("tasksCompletedToday");
    }

    /**
     * time needed to complete all tasks
     * @return
     */
    public TimeOffset2 getTasksNeedTime() {
        return (TimeOffset2) findChild("tasksNeedTime");
    }

    /**
     * time needed to complete active tasks
     * @return field
     */
    public TimeOffset2 getTasksNeedTimeActive() {
        return (TimeOffset2) findChild("tasksNeedTimeActive");
    }

    /**
     * check if all values are same as
     * values from the param
     *
     * @param other
     * @return true if all values are same
     */
    public boolean sameValues(TaskStatistics other) {
        // A key missing from either object is skipped and counts as equal. Only fields present on
        // both are compared.
        for(String key : getTaskKeys()) {
            IntegerField attrLocal = (IntegerField) findChild(key);
            IntegerField attrParam = (IntegerField) other.findChild(key);
            if(attrLocal != null && attrParam != null) {
                if (!attrLocal.equals(attrParam)) {
                    return false;
                }
            }
        }
        for(String key : getMoneyKeys()) {
            MoneyField attrLocal = (MoneyField) findChild(key);
            MoneyField attrParam = (MoneyField) other.findChild(key);
            if(attrLocal != null && attrParam != null) {
                if (!attrLocal.equals(attrParam)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * calculate progress value, in hundredths of a percent
     */
    public void recalculateProgress() {
        Integer total = getTasks().getValue();
        Integer totalActive = getTasksActive().getValue();

        // The invalid state is reported and the progress is left as it is.
        if(getTasks().isNull() || getTasksActive().isNull()) {
            MainApp.reportInvalidState();
            return;
        }
        // No tasks or no active tasks means full progress: 100 * 100 = 10000.
        if(
                total == 0
                || totalActive == 0
        ) {
            getProgress().setValue(100 * 100);
        } else {
            Integer totalCompleted = getTasksCompleted().getValue();
            if(totalCompleted != 0) {
                // Integer division runs before the double widening, so progress moves in whole
                // percents. For 1 of 3 completed, 100 * 1 / 3 = 33, which becomes 3300.
                double v = (100 * totalCompleted / total);
                v = v * 100;
                getProgress().setValue((int) v);
            } else {
                getProgress().setValue(0);
            }
        }
    }

    /**
     * copy values from other statistics
     *
     * @param other
     */
    public void assignFrom(TaskStatistics other) {
        // A key absent on either side keeps its current value. Progress is recomputed afterwards,
        // so the copied progress is replaced.
        for(String key : getTaskKeys()) {
            IntegerField attrLocal = (IntegerField) findChild(key);
            IntegerField attrSource = (IntegerField) other.findChild(key);
            if(attrLocal == null || attrSource == null) {
                continue;
            }
            attrLocal.copyValueFrom(attrSource);
        }
        for(String key : getMoneyKeys()) {
            MoneyField attrLocal = (MoneyField) findChild(key);
            MoneyField attrSource = (MoneyField) other.findChild(key);
            if(attrLocal == null || attrSource == null) {
                continue;
            }
            attrLocal.copyValueFrom(attrSource);
        }
        recalculateProgress();
    }

    /**
     * add values from other object:
     * - add values from other fields to this
     *
     * if any of the two fields is null then
     * the result is Zero (0)
     *
     * @param other second
     */
    public void addFrom(TaskStatistics other) {
        // A null task count is treated as uninitialised, so everything is zeroed before summing.
        if(getTasks().isNull()) {
            resetValues2();
        }

        // Both objects must hold every key, because a missing field is not skipped here as it is
        // in assignFrom.
        for(String key : getTaskKeys()) {
            IntegerField first = (IntegerField) findChild(key);
            IntegerField second = (IntegerField) other.findChild(key);
            // A null on either side gives 0 for that key, not the other operand: 5 + null gives 0.
            first.setValue(
                anyNull(first, second) ? 0 :
                    first.getValue() + second.getValue()
            );
        }
        for(String key : getMoneyKeys()) {
            MoneyField first = (MoneyField) findChild(key);
            MoneyField second = (MoneyField) other.findChild(key);

            if(anyNull(first, second)) {
                first.setScaled(0);
            } else {
                first.setValue(DecimalFactory.valueOf(first.getValue().numericValue()
                        + second.getValue().numericValue()
                ));
            }
        }

        // The summed progress value is discarded and recomputed from the summed counts.
        recalculateProgress();
    }

    /**
     * reset values in stats
     */
    public void resetValues2() {
        // Progress is zeroed too, since it is one of the task keys.
        for(String key : getTaskKeys()) {
            IntegerField f = (IntegerField) findChild(key);
            f.setValue(0);
        }
        for(String key : getMoneyKeys()) {
            MoneyField f = (MoneyField) findChild(key);
            f.setScaled(0);
        }
    }

    public IntegerField getProgress() {
        return (IntegerField) findChild("progress");
    }

    public MoneyField getTasksNeedMoneyActive() {
        return (MoneyField) findChild("tasksNeedMoneyActive");
    }

    public MoneyField getTasksNeedMoneyCompleted() {
        return (MoneyField) findChild("tasksNeedMoneyCompleted");
    }

    /**
     * apply totals from other to this object
     * @param totals
     */
    public void applyTotals(TaskStatistics.TaskTotals totals) {
        // Adds to the current values rather than replacing them, so applying the same totals twice
        // counts them twice.
        getTasks().setValue(
                getTasks().getValue() + totals.tasksTotal
        );
        getTasksActive().setValue(
                getTasksActive().getValue() + totals.tasksActive
        );

        getTasksActiveOverdue().setValue(
                getTasksActiveOverdue().getValue() + totals.tasksActiveOverdue
        );

        getTasksActiveToday().setValue(
                getTasksActiveToday().getValue() + totals.tasksActiveToday
        );

        getTasksActiveFuture().setValue(
                getTasksActiveFuture().getValue() + totals.tasksActiveFuture
        );

        getTasksActiveOther().setValue(
                getTasksActiveOther().getValue() + totals.tasksActiveOther
        );

        getTasksCompleted().setValue(
                getTasksCompleted().getValue() + totals.tasksCompleted
        );

        getTasksCompletedToday().setValue(
                getTasksCompletedToday().getValue() + totals.tasksCompletedToday
        );

        getTasksNeedTime().setValue(
                getTasksNeedTime().getValue() + totals.tasksNeedTime
        );
        getTasksNeedTimeActive().setValue(
                getTasksNeedTimeActive().getValue() + totals.tasksNeedTimeActive
        );
        getTasksNeedTimeCompleted().setValue(
                getTasksNeedTimeCompleted().getValue() + totals.tasksNeedTimeCompleted
        );

        // Money changes only when the totals carry an amount. A null current amount is then simply
        // replaced by the total.
        if(totals.moneyTotal != null) {
            getTasksNeedMoney().setValue(addMoney(
                    getTasksNeedMoney().getValue(),
                    totals.moneyTotal
            ));
        }
        if(totals.moneyActive != null) {
            getTasksNeedMoneyActive().setValue(addMoney(
                    getTasksNeedMoneyActive().getValue(),
                    totals.moneyActive
            ));
        }
        if(totals.moneyCompleted != null) {
            getTasksNeedMoneyCompleted().setValue(addMoney(
                    getTasksNeedMoneyCompleted().getValue(),
                    totals.moneyCompleted
            ));
        }

        recalculateProgress();
    }

    /**
     * calculate values difference between before
     * and after
     * @param before
     * @param after
     */
    public void diffFrom(
            TaskStatistics before,
            TaskStatistics after)
    {
        // Each result is after minus before: 7 tasks after and 4 before gives 3. A null in this,
        // before or after gives 0. Progress is subtracted like any other key and is not
        // recomputed.
        for(String key : getTaskKeys()) {
            IntegerField localField = (IntegerField) findChild(key);
            IntegerField beforeField = (IntegerField) before.findChild(key);
            IntegerField afterField = (IntegerField) after.findChild(key);

            if(anyNull(localField, beforeField, afterField)) {
                localField.setValue(0);
                continue;
            }

            localField.setValue(
                    afterField.getValue()
                            - beforeField.getValue()
            );
        }
        for(String key : getMoneyKeys()) {
            MoneyField localField = (MoneyField) findChild(key);
            MoneyField beforeField = (MoneyField) before.findChild(key);
            MoneyField afterField = (MoneyField) after.findChild(key);

            if(anyNull(localField, beforeField, afterField)) {
                localField.setScaled(0);
                continue;
            }

            localField.setValue(DecimalFactory.valueOf(
                    afterField.getValue().numericValue()
                            - beforeField.getValue().numericValue()
            ));
        }
    }



    /**
     * counters collected from tasks
     */
    public static class TaskTotals {
        /**
         * number of total tasks
         */
        public int tasksTotal = 0;
        /**
         * number of active
         */
        public int tasksActive = 0;
        /**
         * number of active overdue
         */
        public int tasksActiveOverdue = 0;
        /**
         * number of active today
         */
        public int tasksActiveToday = 0;
        /**
         * number of active in future
         */
        public int tasksActiveFuture = 0;
        /**
         * number of other active
         */
        public int tasksActiveOther = 0;

        /**
         * number of completed
         */
        public int tasksCompleted = 0;
        /**
         * number of completed today
         */
        public int tasksCompletedToday = 0;

        /**
         * how much time tasks require
         */
        public int tasksNeedTime = 0;
        /**
         * how much time active tasks require
         */
        public int tasksNeedTimeActive = 0;
        /**
         * how much time completed tasks required
         */
        public int tasksNeedTimeCompleted = 0;

        /**
         * These stay null until a task with money is seen, which keeps "no money" apart from zero.
         */
        public DecimalValue moneyTotal = null;
        public DecimalValue moneyActive = null;
        public DecimalValue moneyCompleted = null;


        /**
         * skipped tasks
         */
        public int skippedCount = 0;

        /**
         * Pending tasks are tallied here and in no other counter.
         */
        public int pendingCount = 0;

        public TaskTotals() {
        }

        /**
         * Only repeating (schedule) tasks are accepted; any other is reported and leaves every
         * counter at 0. The task counts as one active task, and completion and deadline are not
         * read, so no active bucket is filled.
         */
        public TaskTotals(Task task) {
            if(!task.getTaskType().isRepeating()) {
                MainApp.reportInvalidState();
                return;
            }

            this.tasksTotal = 1;
            this.tasksActive = 1;

            if(task.getNeed().getMoney().hasValue()) {
                moneyTotal = moneyActive = task.getNeed().getMoney().getValue();
            }
            if(task.getNeed().getTime().hasValue()) {
                // The time value is truncated to int.
                tasksNeedTimeActive = tasksNeedTime = task.getNeed().getTime().getValue().intValue();
            }
        }

        /**
         * add statistic data from task
         * @param task
         */
        public void accumulate(Task2 task){
            // Empty and pending types are only tallied and add nothing to the totals, times or
            // money.
            if(task.getTaskType().isNull()) {
                skippedCount++;
                return;
            }
            if(task.getTaskType().isRepeatInstance()) {
                pendingCount++;
                return;
            }

            // The time value must be an Integer and the money value a DecimalValue, or null. Any
            // other type throws ClassCastException at the casts below.
            BaseField temporal = task.getNeed().getTime();
            BaseField money = task.getNeed().getMoney();

            // all tasks
            this.tasksTotal++;

            // all
            this.tasksNeedTime = addNullable(tasksNeedTime, (Integer) temporal.getValue());

            this.moneyTotal = addMoney(moneyTotal, (DecimalValue) money.getValue());

            // A set done value marks the task completed. It is read as epoch seconds to decide
            // whether the task was completed today.
            if(task.getDone().isSet()) { // completed
                this.tasksCompleted++;

                this.tasksNeedTimeCompleted = addNullable(
                        tasksNeedTimeCompleted, (Integer) temporal.getValue());

                this.moneyCompleted = addMoney(moneyCompleted, (DecimalValue) money.getValue());

                // how many today
                HumanClockDay justDate = HumanClockDay.ofEpochSecond(task.getDone().getValue(), true);
                if(HumanClockDay.now().isSameDay(justDate)) {
                    tasksCompletedToday++;
                }
            } else { // active
                this.tasksActive++;

                // active temporal time
                tasksNeedTimeActive = addNullable(tasksNeedTimeActive, (Integer) temporal.getValue());

                this.moneyActive = addMoney(moneyActive, (DecimalValue) money.getValue());

                // Flag 4 is tested first, so it wins when 1, 2, 8 or 16 are also set. A deadline
                // with none of these flags lands in no bucket, so the buckets can sum to less than
                // tasksActive. Only tasks without a deadline go to tasksActiveOther.
                if(!task.getDeadline().isEmpty()) {
                    int intervalFlag = task.getDeadline().statusOf(HumanClockDay.now());
                    if(DayField.hasFlag(intervalFlag, 4)) {
                        tasksActiveToday++;

                    } else if(DayField.hasFlag(intervalFlag, 1)
                            || DayField.hasFlag(intervalFlag, 2)) {
                        tasksActiveOverdue++;

                    } else if(DayField.hasFlag(intervalFlag, 8)
                            || DayField.hasFlag(intervalFlag, 16)) {
                        tasksActiveFuture++;
                    }
                } else {
                    tasksActiveOther++;
                }
            }
        }

        /**
         * sum values to current values
         * @param totals
         */
        public void merge(TaskStatistics.TaskTotals totals) {
            this.tasksTotal += totals.tasksTotal;

            this.tasksActive += totals.tasksActive;
            this.tasksActiveOverdue += totals.tasksActiveOverdue;
            this.tasksActiveToday += totals.tasksActiveToday;
            this.tasksActiveFuture += totals.tasksActiveFuture;
            this.tasksActiveOther += totals.tasksActiveOther;

            this.tasksCompleted += totals.tasksCompleted;
            this.tasksCompletedToday += totals.tasksCompletedToday;

            this.tasksNeedTime += totals.tasksNeedTime;
            this.tasksNeedTimeActive += totals.tasksNeedTimeActive;
            this.tasksNeedTimeCompleted += totals.tasksNeedTimeCompleted;

            // Money stays null only when both sides are null.
            this.moneyTotal = addMoney(moneyTotal, totals.moneyTotal);
            this.moneyActive = addMoney(moneyActive, totals.moneyActive);
            this.moneyCompleted = addMoney(moneyCompleted, totals.moneyCompleted);

            this.skippedCount += totals.skippedCount;
            this.pendingCount += totals.pendingCount;
        }

        public TaskTotals copyWith(HumanClockDay givenDay, HumanClockDay examDay) {
            // copy of current values
            TaskTotals replica = new TaskTotals();
            // Merging into an empty instance copies every field, including the skipped and pending
            // counts.
            replica.merge(this);

            // examDay is passed as both ends of the range and checked against givenDay.
            int intervalFlag = TaskFlags.computeIntervalFlags(examDay, examDay, givenDay);

            // The matching bucket is set to 1, not incremented, and the other buckets keep their
            // copied counts. With no match the replica equals this.
            if(DayField.hasFlag(intervalFlag, 4)) {
                replica.tasksActiveToday = 1;

            } else if(DayField.hasFlag(intervalFlag, 1)
                    || DayField.hasFlag(intervalFlag, 2)) {
                replica.tasksActiveOverdue = 1;

            } else if(DayField.hasFlag(intervalFlag, 8)
                    || DayField.hasFlag(intervalFlag, 16)) {
                replica.tasksActiveFuture = 1;
            }

            return replica;
        }
    }
}
