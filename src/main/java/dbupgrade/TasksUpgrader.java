/*
 * Runs a fixed data migration when constructed. First it rewrites negative method values in
 * repeatConditions. Then, for each tasks_tmp row marked as an updated occurrence of a repeating
 * task, it writes a mapRepeats row and, when the original's record is found, a copied task into
 * tasks. Finally tasks_tmp is dropped. The template fields given to the superclass decide which
 * result columns become attributes, so each key read later through findByKey must be listed there.
 * Because of this order, the conditions loaded by findRepeatCondition already hold the fixed
 * method values.
 */
package dbupgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.data.fields.BaseField;
import app.data.fields.IntegerField;
import app.data.fields.LongField;
import app.data.fields.StringField;
import app.model.MapRepeat;
import app.model.RepeatCondition;
import app.model.Task;
import app.model2.MoneyField;
import app.model2.OptionalDate;
import app.model2.RepeatSettings;

import org.ixvavel.android.MainApp;

public class TasksUpgrader extends TableUpgrader {

    private final static String TAG = "Ixvavel App";
    /**
     * Column names come from RepeatCondition so the SQL here names the same columns that class
     * reads.
     */
    private static final String repeatConditionId = RepeatCondition.REPEAT_CONDITION_ID;
    private static final String methodType = RepeatCondition.METHOD_TYPE;
    private static final String methodValue = RepeatCondition.METHOD_VALUE;

    /**
     * All migration work happens inside the constructor, so creating an instance runs it once
     * against db.
     */
    public TasksUpgrader(SQLiteDatabase db) {
        super(db, new BaseField[]{
                new LongField(repeatConditionId),
                new IntegerField(methodType),
                new LongField(methodValue),
                new LongField("task_id"),
                new LongField("new_task_id"),
                new LongField("repeat_id"),
                new LongField("repeat_originalId"),
                new LongField("repeat_updatedId"),
                new LongField("deadline_startDay"),
                new IntegerField("deadline_startTime"),
                new IntegerField("deadline_startTZOffset"),
                new StringField("deadline_startTZId"),
                new LongField("deadline_stopDay"),
                new IntegerField("deadline_stopTime"),
                new IntegerField("deadline_stopTZOffset"),
                new StringField("deadline_stopTZId"),
                new MoneyField("needMoney"),
                new OptionalDate("done"),
        });

        // upgrading
        upgradeRepeatConditions();
        // Runs after the repeat condition fix, so conditions read during this step carry positive
        // method values.
        upgradeUpdatedTasks();

        // Dropped last because upgradeRepeatedTask still queries tasks_tmp.
        dropTable("tasks_tmp");
    }

    /**
     * Returns null when the day field is absent or NULL; the caller then logs and skips the row.
     * An absent time or zone field is passed as null, and an absent or NULL offset becomes 0.
     */
    private static HumanClockDay buildDeadline(final TableUpgrader.AttributeList attrs, final String prefixDay,
            final String prefixTime, final String prefixOffset, final String prefixZoneId) {

        var c1 = attrs.<LongField>findByKey(prefixDay);
        var c2 = attrs.<IntegerField>findByKey(prefixTime);
        var c3 = attrs.<IntegerField>findByKey(prefixOffset);
        var c4 = attrs.<StringField>findByKey(prefixZoneId);
        if (null == c1 || c1.isNull()) {
            return null;
        }
        return new HumanClockDay(
                c1.getValue(),
                c2 == null ? null : c2.getValue(),
                c3 != null && !c3.isNull() ? c3.getValue() : 0,
                c4 == null ? null : c4.getValue()
        );
    }

    /**
     * Reads only the first matching row; a query error is logged and, like no match, yields null.
     */
    private RepeatCondition findRepeatCondition(final Long id) {
        Cursor cursor = null;
        RepeatCondition schedule = null;

        try {
            cursor = getDatabase().rawQuery("SELECT * FROM repeatConditions WHERE " + repeatConditionId + "=" + id + " LIMIT 1", null);
            if (cursor.moveToFirst()) {
                schedule = new RepeatCondition(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQL query error: " + e.toString());
            e.printStackTrace();
        }
        if (null != cursor) {
            cursor.close();
        }
        return schedule;
    }

    /**
     * Same lookup pattern as findRepeatCondition, keyed on task_id in tasks.
     */
    private Task findTask(final Long id) {
        Cursor cursor = null;
        Task task = null;

        try {
            cursor = getDatabase().rawQuery("SELECT * FROM tasks WHERE task_id=" + id + " LIMIT 1", null);
            if (cursor.moveToFirst()) {
                task = new Task(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQL query error: " + e.toString());
            e.printStackTrace();
        }
        if (null != cursor) {
            cursor.close();
        }
        return task;
    }

    /**
     * Handles one joined row, whose attrs hold the updated task's columns plus the new condition
     * id from the join.
     */
    private void upgradeRepeatedTask(Cursor c, TableUpgrader.AttributeList attrs) {
        var repeatId = attrs.<LongField>findByKey(repeatConditionId);
        var originalId = attrs.<LongField>findByKey("task_id");
        // Rows lacking the condition id or task id are skipped without logging.
        if (null == repeatId || null == originalId) {
            return;
        }

        // calc of modified task which is being upgraded
        var calcDay = buildDeadline(attrs, "deadline_startDay", "deadline_startTime", "deadline_startTZOffset",
                "deadline_startTZId");
        if (null == calcDay) {
            MainApp.logError("Upgrade schedule: calc day is null");
            return;
        }

        // find record of original task
        var recordOfOriginal = queryItem("SELECT * FROM tasks_tmp WHERE repeat_id NOT NULL AND repeat_id>0   "
                        + "AND repeat_originalId NOT NULL   AND repeat_originalId=" + originalId.getValue()
                        + "   AND repeat_updatedId IS NULL LIMIT 1"
        );

        // upgrade separate mapRepeat
        var repeat = new MapRepeat();
        // Uses the new condition id from the join, not the old repeat_id.
        repeat.getRepeatCondition().setId(repeatId.getValue());
        repeat.getCalc().setValue(calcDay);

        // The original record is a tasks_tmp row whose repeat_originalId equals this row's task_id
        // and that has no repeat_updatedId. With none found, or on a query error, the occurrence
        // is marked deleted at the calc day and only the mapRepeats row is written.
        if (null == recordOfOriginal) {
            repeat.getDeleted().setCalendar(calcDay.toCalendar());
        } else {

            // A missing condition or task returns before either insert, so no mapRepeats row is
            // written for this occurrence.
            var repeatCond = findRepeatCondition(repeatId.getValue());
            if (null == repeatCond) {
                MainApp.logError("Upgrade schedule: repeat condition is null");
                return;
            }

            var task = findTask(repeatCond.getTask().getId());
            if (null == task) {
                MainApp.logError("Upgrade schedule: task of schedule is null");
                return;
            }

            var deadlineStart = buildDeadline(recordOfOriginal,
                    "deadline_startDay", "deadline_startTime", "deadline_startTZOffset", "deadline_startTZId");

            var deadlineStop = buildDeadline(recordOfOriginal,
                    "deadline_stopDay", "deadline_stopTime", "deadline_stopTZOffset", "deadline_stopTZId");

            // The stop deadline may be null when the original record has no stop day.
            var deadline = new HumanClockDeadline(deadlineStart, deadlineStop);
            var copyTask = repeatCond.copyTaskWithCondition(null, task, repeatCond, deadline, calcDay);

            copyTask.getRecord().prepareForInsert();

            // copy done value from the original record
            var doneField = recordOfOriginal.<OptionalDate>findByKey("done");
            // The done state comes from the original record, replacing whatever the copy got from
            // copyTaskWithCondition.
            copyTask.getDone().setValue(doneField.getValue());

            // insert upgraded task
            insertRow("insertTask", "tasks", "task_id", copyTask.toContentValues());
        }

        // insert upgraded row for mapRepeat
        insertRow("updateMapRepeat", "mapRepeats", MapRepeat.STORAGE_KEY, repeat.toContentValues());
    }

    /**
     * Upgrade repeat condition.
     * Change old method value from negative to positive.
     */
    private void fixRepeatValue(Cursor c, TableUpgrader.AttributeList attrs) {

        // parse cursor
        var repeatCondId = attrs.<LongField>findByKey(repeatConditionId);

        // repeatCondId supplies the WHERE argument of the update, so the row is rewritten by its
        // own id.
        var type = attrs.<IntegerField>findByKey(methodType);

        var value = attrs.<LongField>findByKey(methodValue);

        // new method value is always positive
        var val = type.hasValue() && value.hasValue()
                ? ((type.getValue() == 2 ? RepeatSettings.toWeekdayBit(value.getIntegerValue() * -1)
                : value.getValue() * -1))   // * -1  ->  change negative number to positive
                : null;

        // build new value
        var values = new ContentValues();
        // val is computed above. With type 2, value -3 becomes RepeatSettings.toWeekdayBit(3);
        // with any other type, -7 becomes 7. If type or value has no value, val is null and the
        // column is set to NULL.
        values.put(methodValue, val);

        // update
        getDatabase().update("repeatConditions", values, repeatConditionId + "=?",
                new String[]{String.valueOf(repeatCondId.getValue())});
    }

    /**
     * The join maps each old repeat_id to its new condition through old_repeat_id and adds that
     * condition's id column. The filter keeps only rows with repeat_updatedId set and
     * repeat_originalId NULL.
     */
    private void upgradeUpdatedTasks() {

        // get updated
        queryList("SELECT a.*, b." + repeatConditionId + " FROM tasks_tmp a INNER JOIN repeatConditions b "
                        + "ON a.repeat_id=b.old_repeat_id "
                        + "WHERE repeat_id NOT NULL AND repeat_id>0   "
                        + "AND repeat_originalId IS NULL   AND repeat_updatedId NOT NULL   AND repeat_updatedId>0",
                (c, attrs) -> TasksUpgrader.this.upgradeRepeatedTask(c, attrs));
    }

    /**
     * Upgrade cursor rows
     */
    private void upgradeRepeatConditions() {

        // fix old repeatConditions with negative method values
        queryList("SELECT   " + repeatConditionId + ", " + methodType + ", " + methodValue
                        + " FROM repeatConditions WHERE method_value NOT NULL AND method_value < 0",
                (c, attrs) -> TasksUpgrader.this.fixRepeatValue(c, attrs));
    }
}
