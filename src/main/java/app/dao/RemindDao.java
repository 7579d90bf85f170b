/*
 * Reads and updates rows of the reminds table as Remind models, selecting them by their numeric
 * model type and by how their resultDay+resultTime sum compares with the current time. Finders
 * build SQL strings from the static type filters and the column constants on Remind and
 * RepeatCondition, then wrap the cursor in an EntryList or take a single row through the inherited
 * findFirst helpers. The two boolean methods delete matching rows and report on the count, and the
 * mark methods write single columns back from a Remind the caller has already changed.
 */
package app.dao;

import android.database.Cursor;

import java.util.Calendar;

import app.clock.HumanClockDay;
import app.manager.DataManager;
import app.model.EntryList;
import app.model.Remind;
import app.model.RepeatCondition;
import app.model.Task;

public class RemindDao extends ModelDao<Remind> {

    /**
     * Built once in the static block; with a greater-or-equal test this matches types 1000, 1100,
     * 2000, 9000 and 10000 but not 100, so findDue, findNextDue and markInstalled never touch type
     * 100 rows.
     */
    static private final String activeFilter;
    static private final String type10000Filter;
    static private final String type1100Filter;
    static private final String type2000Filter;
    static private final String type100Filter;

    static {
        activeFilter = Remind.modelType + ">=1000";

        type10000Filter = Remind.modelType + "=10000";

        type1100Filter = Remind.modelType + "=1100";
        type2000Filter = Remind.modelType + "=2000";
        type100Filter = Remind.modelType + "=100";
    }

    public RemindDao(DataManager dbh) {
        super(dbh, "reminds", Remind.remindId);
    }

    /**
     * Now is taken in whole seconds at each call, so a due test built later compares against a
     * later time; a row with resultDay+resultTime equal to now already counts as due.
     */
    private static final String dueCondition() {
        long now = Calendar.getInstance().getTimeInMillis() / 1000;

        return "resultDay+resultTime" +
                "<=" + now;
    }

    @Override
    protected Remind fromCursor(Cursor c) {
        return new Remind(c);
    }

    /**
     * Deletes the model's reminds of types 1100, 2000 and 100
     * @return true if more than one row was deleted
     */
    public boolean hasAlertsFor(final Long modelId) {

        // Type 1100, 2000 and 100 rows of the model are removed together; count is the number of
        // deleted rows, so a single deletion returns false and onChanged runs even when nothing
        // was removed.
        String where = joinAnd(Remind.modelId + "=" + modelId,
                anyOf(type1100Filter, type2000Filter, type100Filter));
        int count = deleteWhere(where, new String[]{});

        onChanged();

        return count > 1;
    }

    /**
     * Deletes the model's reminds of type 1100
     * @return true if more than one row was deleted
     */
    public boolean hasInstalledFor(final Long modelId) {

        String where = joinAnd(Remind.modelId + "=" + modelId,
                type1100Filter);
        int count = deleteWhere(where, new String[]{});

        onChanged();

        return count > 1;
    }

    public EntryList findDue() {
        // Only rows of type 1000 or higher that have no received value and whose time sum is not
        // later than now are returned.
        String where = joinAnd(activeFilter, "received IS NULL", dueCondition());

        String sql = "SELECT * FROM " + getTable() + " WHERE " + where;

        Cursor c = rawQuery(sql);
        EntryList alerts = new EntryList(c);

        return alerts;
    }

    /**
     * Takes the first type 9000 row whose model id equals the task's record id.
     */
    public Remind findByRepeatId(Task item) {
        return findFirst(Remind.modelType + "=9000" +
                "  AND " + Remind.modelId + "=" + item.getRecord().getIdValue());
    }

    public EntryList findRepeatingAlerts(Task item) {
        String sql;
        // For a repeating task the remind links to the task through a repeat condition of task
        // type 0; otherwise a type 1000 remind carries the task id directly.
        if(item.getTaskType().isRepeating()) {

            sql = "SELECT a.* FROM reminds a INNER JOIN repeatConditions b "
                    + "  ON a." + Remind.modelId + "=b." + RepeatCondition.REPEAT_CONDITION_ID
                    + " WHERE a." + Remind.modelType + "=100"
                    + "   AND b." + RepeatCondition.TASK_TYPE + "=0"
                    + "   AND b." + RepeatCondition.TASK_ID + "=";
        } else {
            sql = "SELECT * FROM reminds"
                    + " WHERE " + Remind.modelType + "=1000"
                    + "  AND " + Remind.modelId + "=";

        }
        // Both branches end in an equals sign, so this one append completes whichever query was
        // chosen.
        sql += item.getRecord().getIdValue();

        Cursor c = rawQuery(sql);
        EntryList alarms = new EntryList(c);

        return alarms;
    }

    /**
     * Takes the first type 2000 row whose model id equals the condition's record id.
     */
    public Remind findByGoalId(RepeatCondition item) {
        return findFirst(Remind.modelType + "=2000" +
                "  AND " + Remind.modelId + "=" + item.getRecord().getIdValue());
    }

    /**
     * Unlike findDue there is no time limit, so the earliest pending remind is returned even when
     * it lies in the future.
     */
    public Remind findNextDue() {
        String where = joinAnd(activeFilter, "received IS NULL");

        return findFirstOrdered(where, "resultDay+resultTime");
    }

    /**
     * Reminds of type 1100 for the repeating task, with calc day in the given range
     *
     * @param repeat task
     * @param day1 first day
     * @param day2 last day
     * @return remind list
     */
    public EntryList findRemindsBetween(final Task repeat, final HumanClockDay day1, final HumanClockDay day2) {

        String rc_id = RepeatCondition.REPEAT_CONDITION_ID;
        String rc_id2 = Remind.modelId;
        String rc_task_type = RepeatCondition.TASK_TYPE;
        String rc_task_id = RepeatCondition.TASK_ID;
        String rc_value = String.valueOf(repeat.getRecord().getIdValue());

        String rm_type = "rm."+ Remind.modelType;
        String rm_day = "rm."+ Remind.modelCalcDay;

        // Both bounds are inclusive, so passing the same day twice selects just that calc day.
        String where = joinAnd(rm_type+"=1100"
            , rm_day + " NOT NULL"
            , rm_day+">="+day1.getDay()
            , rm_day+"<="+day2.getDay());

        // The task filter sits in the join condition, so only reminds reached through a type 0
        // condition of this task survive.
        String sql = "SELECT rm.* FROM reminds rm"
                + " INNER JOIN repeatConditions rc"
                + "    ON rc."+rc_id+"=rm."+rc_id2
                + "      AND rc." + rc_task_type + "=0"
                + "      AND rc." + rc_task_id + "=" + rc_value
                + " WHERE "+  where;

        Cursor c = rawQuery(sql);
        EntryList remindList = new EntryList(c);

        return remindList;
    }

    /**
     * Create new empty list instance
     *
     * @return empty list
     */
    public EntryList emptyList() {
        return new EntryList();
    }

    /**
     * Due type 10000 rows are deleted first, so the lookup that follows can only return one that
     * is not yet due.
     */
    public Remind popNext() {
        String where1 = joinAnd(
                type10000Filter
                , dueCondition());

        this.deleteWhere(where1, new String[]{});

        Remind alert = findFirst(type10000Filter);

        return alert;
    }

    public void markInstalled(Remind alert) {

        // only one alert installation is allowed

        String where = joinAnd(activeFilter, "received IS NULL");

        // Clearing installed on every pending active row before the update below leaves the given
        // alert as the only one of those rows with a value; the reverse order would wipe the
        // alert's own write too.
        String sql = "UPDATE reminds SET " +
                "installed=null" +
                " WHERE " + where;
        execute(sql);

        updateColumns(alert, "installed");
    }

    /**
     * Writes only the notifyCreated column of a row the caller has already changed.
     */
    public void markNotifyCreated(Remind a) {

        updateColumns(a, "notifyCreated");
    }

    public void markReceived(Remind a) {
        updateColumns(a, "received");
    }
}
