/*
 * Holds one schedule calculation for a task: a link to the task and an optional repeat condition,
 * error flags, the day of the calculation, the first, last and next days, an infinity flag and a
 * cached string, on top of the statistic fields inherited from TaskStatistics. The no-argument
 * constructor builds the named field tree, and every other constructor calls it before filling in
 * values from a cursor, a parcel or a task. The getters look children up by name. The later
 * getters give the inherited statistics names that fit a schedule, so several of them can share
 * one underlying field.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.clock.HumanClockDay;
import app.data.fields.BooleanField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.FlagsField;
import app.data.fields.IdentifiedGroup;
import app.model2.CachedStringField;
import app.model2.DayField;
import app.model2.MoneyField;
import app.model2.TimeOffset2;
import app.todo.model.TaskStatistics;

//===================================================================
public class CalcSchedule extends TaskStatistics {

    /**
     * Key built by FieldGroup.joinNames from the group name "calcSchedule" and "id", so it follows
     * the same naming rule as the other models' id keys.
     */
    public static final String CALC_SCHEDULE_ID_KEY = FieldGroup.joinNames("calcSchedule", "id");
    /**
     * Parcel creator; it goes through the private Parcel constructor, so the field tree is built
     * before any values are read.
     */
    public static final Parcelable.Creator<CalcSchedule> CREATOR = new Parcelable.Creator<CalcSchedule>() {
        @Override
        public CalcSchedule createFromParcel(Parcel source) {
            return new CalcSchedule(source);
        }

        @Override
        public CalcSchedule[] newArray(int size) {
            return new CalcSchedule[size];
        }
    };

    //===================================================================
    public CalcSchedule() {

        // Each getter finds its child through findChild with one of these exact strings and casts
        // the result to the type created here. Renaming an entry or changing its type breaks the
        // matching getter.
        super("calcSchedule", new FieldNode[]{

                new IdentifiedGroup("task"),

                new IdentifiedGroup("repeatCondition"),

                new FlagsField("errors"),

                new DayField("calc"),
                new DayField("first"),
                new DayField("last"),
                new DayField("next"),
                new BooleanField("isInfinity"),

                new CachedStringField("calcDayInfoList"),
        });
    }

    //===================================================================
    public CalcSchedule(Cursor cursor) {
        // The named children have to exist before readCursor can store values in them.
        this();
        readCursor(cursor);
    }

    //===================================================================
    private CalcSchedule(Parcel source) {
        // Same order as the cursor constructor: build the fields, then read from the parcel.
        this();
        readParcel(source);
    }

    //===================================================================
    public CalcSchedule(Task task) {
        this();

        // Only the task's id is copied; the task object itself is not kept.
        getTask().setId(task.getId());
        // The calculation day is stamped with the current day when the schedule is created, not
        // when it is saved.
        getCalc().setValue(HumanClockDay.now());

        if (!task.getTaskType().hasValue()) {

            // A task with no type value adds flag 2 to errors, and construction still finishes, so
            // callers must check errors and not rely on an exception.
            getErrors().addFlag(2);
        }
    }

    //===================================================================
    public CalcSchedule(Task task, RepeatCondition repeatCondition) {
        // Delegating to this(task) first means the task id, calculation day and error flag are set
        // before the repeat condition id is added.
        this(task);

        getRepeatCondition().setId(repeatCondition.getId());


    }

    //===================================================================
    public DayField getCalc() {
        return (DayField) findChild("calc");
    }

    //===================================================================
    public CachedStringField getCalcDayInfoList() {
        return (CachedStringField) findChild("calcDayInfoList");
    }

    //===================================================================
    public FlagsField getErrors() {
        return (FlagsField) findChild("errors");
    }

    //===================================================================
    public DayField getFirst() {
        return (DayField) findChild("first");
    }

    //===================================================================
    public BooleanField getInfinity() {
        return (BooleanField) findChild("isInfinity");
    }

    //===================================================================
    public DayField getLast() {
        return (DayField) findChild("last");
    }

    //===================================================================
    public DayField getNext() {
        return (DayField) findChild("next");
    }

    //===================================================================
    public IdentifiedGroup getRepeatCondition() {
        return (IdentifiedGroup) findChild("repeatCondition");
    }

    //===================================================================
    public IdentifiedGroup getTask() {
        return (IdentifiedGroup) findChild("task");
    }

    //===================================================================
    public boolean hasLast() {
        // True only when the last day holds a value; the separate isInfinity flag is not consulted
        // here.
        return this.getLast().hasValue();
    }

    //===================================================================
    /**
     * Replaces the statistics with the totals of one calculation.
     */
    public void setTotals(TaskStatistics.TaskTotals totals) {
        // The reset runs first, so values from an earlier calculation are cleared before the new
        // totals are applied.
        resetValues2();
        applyTotals(totals);
    }

    // Named views of the statistics of the planned occurrences.

    /**
     * Number of occurrences in the schedule.
     */
    public IntegerField getCounter() {
        // getCounter and getRepeatsTotal return the same getTasks field, so a write through either
        // one shows in both.
        return getTasks();
    }

    public IntegerField getRepeatsTotal() {
        return getTasks();
    }

    public IntegerField getCompletedCount() {
        // Completed and overdue counts map to the completed and active-overdue task fields of
        // TaskStatistics.
        return getTasksCompleted();
    }

    public IntegerField getOverdueCount() {
        return getTasksActiveOverdue();
    }

    public Integer getProgressValue() {
        // Returns the field's value and not the field, so callers cannot write progress through
        // this getter.
        return getProgress().getValue();
    }

    public MoneyField getMoneyTotal() {
        // The money and time getters come in sets of three: total (all occurrences), exp
        // (completed) and not done (active).
        return getTasksNeedMoney();
    }

    /**
     * Money of the done occurrences.
     */
    public MoneyField getMoneyExp() {
        return getTasksNeedMoneyCompleted();
    }

    public MoneyField getMoneyNotDone() {
        return getTasksNeedMoneyActive();
    }

    public TimeOffset2 getTimeTotal() {
        return getTasksNeedTime();
    }

    /**
     * Time of the done occurrences.
     */
    public TimeOffset2 getTimeExp() {
        return getTasksNeedTimeCompleted();
    }

    public TimeOffset2 getTimeNotDone() {
        return getTasksNeedTimeActive();
    }
}
