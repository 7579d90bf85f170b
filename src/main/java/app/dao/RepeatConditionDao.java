/*
 * Reads the repeatConditions table as RepeatCondition models, either one by id or as lists of
 * conditions tied to a task or a goal by a task type code and a task id. The list finders build
 * their SQL and hand it to queryDetails, which wraps the cursor and calls onChanged.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.Goal;
import app.model.GoalDeadlineList;
import app.model.RepeatCondition;
import app.model.RepeatConditionList;
import app.model.Task;

import org.ixvavel.android.MainApp;

public class RepeatConditionDao extends ModelDao<RepeatCondition> {

    public RepeatConditionDao(DataManager dbh) {
        super(dbh, "repeatConditions", RepeatCondition.REPEAT_CONDITION_ID);
    }

    /**
     * Shared by both list finders: it wraps the cursor in a RepeatConditionList and then calls
     * onChanged.
     */
    private RepeatConditionList queryDetails(String sql) {

        Cursor cursor = rawQuery(sql);

        RepeatConditionList list = new RepeatConditionList(cursor);

        onChanged();

        return list;
    }

    @Override
    protected RepeatCondition fromCursor(Cursor c) {
        return new RepeatCondition(c);
    }

    /**
     * LIMIT 1 keeps to one row; the cursor is closed here, and null is returned when the query
     * gives no cursor or no row.
     */
    public RepeatCondition loadById(Long id) {
        String sql = "SELECT * " +
                " FROM "+getTable()+
                " WHERE "+getIdColumn()+"=" + id +
                " LIMIT 1";

        Cursor c = rawQuery(sql);
        RepeatCondition sub = null;
        if (c != null && c.moveToFirst())
            sub = new RepeatCondition(c);
        if (c != null) {
            c.close();
        }

        onChanged();

        return sub;
    }

    /**
     * Logs a notice through MainApp and returns a new empty GoalDeadlineList without touching the
     * database.
     */
    public GoalDeadlineList newEmpty() {
        MainApp.notice("todo release");

        GoalDeadlineList list = new GoalDeadlineList();

        return list;
    }

    /**
     * Conditions of type 0 linked to the task
     *
     * @param item Task
     * @return condition list
     */
    public RepeatConditionList findByRepeat(Task item) {

        String table = getTable();
        // Task type 0 marks conditions that belong to a task; findByOtherType uses 10 for goals.
        String where = RepeatCondition.TASK_TYPE + "=0" +
                " AND " + RepeatCondition.TASK_ID + "=" + item.getRecord().getIdValue();
        String order = RepeatCondition.TASK_ID;
        String sql = "SELECT * FROM " + table + " WHERE  " + where + " ORDER BY " + order;

        return queryDetails(sql);
    }

    /**
     * Conditions of type 10 linked to the goal
     *
     * @param item Goal
     * @return condition list
     */
    public RepeatConditionList findByOtherType(Goal item) {

        String table = getTable();
        String where = RepeatCondition.TASK_TYPE + "=10" +
                " AND " + RepeatCondition.TASK_ID + "=" + item.getRecord().getIdValue();
        String order = RepeatCondition.TASK_ID;
        String sql = "SELECT * FROM " + table + " WHERE  " + where + " ORDER BY " + order;

        return queryDetails(sql);
    }
}
