/*
 * Gives access to the goals table: regular goals (goalType below 10000), the overall goal
 * (goalType 10000), per-goal statistics aggregated from the tasks table, and bulk updates.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.manager.DataManager;
import app.model.Category;
import app.model.Goal;
import app.model.GoalList2;
import app.model.GoalStat;
import app.model.GoalStatList;
import app.model.Task;
import app.model3.ModelList;

public class GoalDao extends ModelDao<Goal> {
    public GoalDao(DataManager dataManager) {
        super(dataManager, "goals", Goal.GOAL_ID_KEY);
    }

    /**
     * The category id column is used both in SET and in WHERE, so every goal in category id moves
     * to category value. For example, id 3 and value 5 move all goals of category 3 to 5, and a
     * null value clears it. It returns what updateWhere returns.
     */
    public int updateGoalField(final Long id, final Long value) {
        final ContentValues values = new ContentValues();
        final String subject = Goal.CATEGORY_ID_KEY;
        values.put(subject, value);
        return updateWhere(values, subject + "=?", new String[]{String.valueOf(id)});
    }

    @Override
    protected Goal fromCursor(final Cursor cursor) {
        return new Goal(cursor);
    }

    /**
     * Regular goals are ordered by category id so that goals of one category come together.
     */
    public GoalList2 findGoals() {
        final String sql = "SELECT * FROM " + getTable()
                + " WHERE goalType<10000"
                + " ORDER BY " + Category.CATEGORY_ID_KEY;
        final Cursor cursor = rawQuery(sql);
        final GoalList2 models = new GoalList2(cursor);
        onChanged();
        return models;
    }

    /**
     * Builds one row per goal id from the tasks table. Each count column sums boolToInt over a
     * TaskDao condition, so it counts matching tasks. The need-time and need-money columns sum
     * caseWhenZero over NEED_TIME or NEED_MONEY, limited to tasks where that value is not null and
     * the task condition holds. "goals" is a constant 1 per row. A goal without tasks gets no row,
     * and tasks with a null goal id form one group of their own.
     */
    public GoalStatList getSummary() {

        final String needTimeNotNull = Task.NEED_TIME + " NOT NULL";
        final String needMoneyNotNull = Task.NEED_MONEY + " NOT NULL";
        String groupBy = Goal.GOAL_ID_KEY;

        String sql = "SELECT " + groupBy + " as " + GoalStat.STORAGE_KEY + ","
                + "1 as goals,"
                + "SUM(" + boolToInt(TaskDao.notesCondition) + ") as notes,"
                + "SUM(" + boolToInt(TaskDao.motivationsCondition) + ") as motivations,"
                + "SUM(" + boolToInt(TaskDao.tasksCondition) + ") as tasks,"
                + "SUM(" + boolToInt("taskType>=10000") + ") as schedules,"
                + "SUM(" + boolToInt(TaskDao.activeTasksCondition) + ") as tasksActive,"
                + "SUM(" + boolToInt(TaskDao.activeOverdueCondition()) + ") as tasksActiveOverdue,"
                + "SUM(" + boolToInt(TaskDao.activeTodayCondition()) + ") as tasksActiveToday,"
                + "SUM(" + boolToInt(TaskDao.activeFutureCondition()) + ") as tasksActiveFuture,"
                + "SUM(" + boolToInt(TaskDao.activeNoTimeCondition()) + ") as tasksActiveOther,"
                + "SUM(" + boolToInt(TaskDao.completedTasksCondition) + ") as tasksCompleted,"
                + "SUM(" + boolToInt(TaskDao.completedTodayCondition()) + ") as tasksCompletedToday,"
                + "SUM(" + caseWhenZero(joinAnd(needTimeNotNull, TaskDao.tasksCondition), Task.NEED_TIME) + ") as tasksNeedTime,"
                + "SUM(" + caseWhenZero(joinAnd(needTimeNotNull, TaskDao.activeTasksCondition), Task.NEED_TIME) + ") as tasksNeedTimeActive,"
                + "SUM(" + caseWhenZero(joinAnd(needTimeNotNull, TaskDao.completedTasksCondition), Task.NEED_TIME) + ") as tasksNeedTimeCompleted,"
                + "SUM(" + caseWhenZero(joinAnd(needMoneyNotNull, TaskDao.tasksCondition), Task.NEED_MONEY) + ") as tasksNeedMoney,"
                + "SUM(" + caseWhenZero(joinAnd(needMoneyNotNull, TaskDao.activeTasksCondition), Task.NEED_MONEY) + ") as tasksNeedMoneyActive,"
                + "SUM(" + caseWhenZero(joinAnd(needMoneyNotNull, TaskDao.completedTasksCondition), Task.NEED_MONEY) + ") as tasksNeedMoneyCompleted"
                + " FROM tasks GROUP BY " + groupBy;
        GoalStatList goals = new GoalStatList(rawQuery(sql));
        return goals;
    }

    /**
     * LIMIT 1 means that if several rows have goalType 10000 only one is returned; it returns null
     * when there is none.
     */
    public Goal findOverall() {
        final String sql = "SELECT * FROM " + getTable()
                + " WHERE goalType=10000"
                + " LIMIT 1";
        final Cursor cursor = rawQuery(sql);
        final ModelList<Goal> models = new GoalList2(cursor);
        onChanged();
        if (models.size() == 0) {
            return null;
        }
        return models.get2(0);
    }

    /**
     * Writes only the extended column of the goal's row.
     */
    public void updateExtended(Goal goal) {
        updateColumns(goal, "extended");
    }
}
