package app.dao;

import android.database.Cursor;

import app.clock.HumanClockDay;
import app.manager.DataManager;
import app.model.Goal;
import app.model.GoalProgressList;
import app.model.GoalProgressReport;
import app.model.GoalReport;
import app.model.ReminderList;

public class ReportGoalDao extends ModelDao<GoalReport> {

    public ReportGoalDao(DataManager dbh) {
        super(dbh, "reportGoals", GoalReport.REPORT_GOAL_ID);
    }

    @Override
    protected GoalReport fromCursor(Cursor cursor) {
        return new GoalReport(cursor);
    }

    public void deleteByAction(Goal action) {
        String where = Goal.GOAL_ID_KEY +"=?";
        // Matches the goal id through a bound argument.
        deleteWhere(where, new String[]{String.valueOf(action.getId())});
    }


    /**
     * Delete rows of the given day
     * @param day1 day
     * @param clean only rows without goal id
     */
    public void deleteForDay(HumanClockDay day1, boolean clean) {
        String where;
        // Half-open range [day, next day), so every calcDay of that day matches and none of the
        // next.
        String term1 = "calcDay >= " + day1.getDay();
        String term2 = "calcDay < " + day1.addDays(1).getDay();

        where = joinAnd(term1, term2);

        // With clean set, only rows whose goal id is null or 0 are deleted.
        if(clean)
            where = joinAnd(where, anyOf(Goal.GOAL_ID_KEY + " IS NULL", Goal.GOAL_ID_KEY + "=0"));

        deleteWhere(where, new String[]{});

        onChanged();
    }

    /**
     * get one-day cycle
     */
    public ReminderList findForDay(HumanClockDay one) {

        // Because of findForRange's widening, this also returns rows from the previous day.
        return findForRange(one, one, null);
    }

    /**
     * Rows from the day before the range start up to the range end,
     * ordered by goal id and day
     *
     * @param from first day
     * @param to last day
     * @param item goal filter, may be null
     * @return rows
     */
    public ReminderList findForRange(HumanClockDay from, HumanClockDay to, Goal item) {
        String sql;

        // find
        sql = "SELECT * FROM reportGoals WHERE calcDay >= " + from.addDays(-1).getDay() +
                "   AND calcDay < " + to.addDays(1).getDay();

        if (item != null)
            sql += " AND " + Goal.GOAL_ID_KEY + "=" + item.getId();
        // Ordered by goal first, so each goal's rows are contiguous and in day order.
        sql += " ORDER BY " + Goal.GOAL_ID_KEY + ",calcDay";

        Cursor c = rawQuery(sql);
        ReminderList results = new ReminderList(c);

        onChanged();

        return results;
    }

    /**
     * @param from HumanClockDay
     * @param to   HumanClockDay
     * @return GoalProgressList
     */

    public GoalProgressList findProgressRows(HumanClockDay from, HumanClockDay to) {
        GoalProgressList list;

        // Aliases the row id as GoalProgressReport.NAME and keeps only rows without a goal id,
        // over the same widened day range.
        String sql = "SELECT " + GoalReport.REPORT_GOAL_ID + " as " + GoalProgressReport.NAME + ", " +
                "calcDay, calcTZId, calcTZOffset, progress" +
                " FROM reportGoals" +
                " WHERE calcDay >= " + from.addDays(-1).getDay() +
                "   AND calcDay < " + to.addDays(1).getDay() +
                "   AND " + anyOf(Goal.GOAL_ID_KEY + " IS NULL", Goal.GOAL_ID_KEY + "=0");


        Cursor c = rawQuery(sql);
        list = new GoalProgressList(c);

        onChanged();

        return list;
    }

}
