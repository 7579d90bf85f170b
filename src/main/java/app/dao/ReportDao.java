/*
 * Reads the reports table as Report models, joined to reportActions through their shared action id
 * column so that each row also carries the action's title column. Lists come back as GoalList
 * ordered by calcDay, for a single day, an inclusive day range or a list of report ids, and each
 * list query calls onChanged.
 */
package app.dao;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.clock.HumanClockDay;
import app.manager.DataManager;
import app.model.GoalList;
import app.model.Report;
import app.model.ReportAction;
import app.todo.model.ContentItem;

public class ReportDao extends ModelDao<Report> {

    public ReportDao(DataManager dbh) {
        super(dbh, "reports", Report.REPORT_ID_KEY);
    }

    @Override
    protected Report fromCursor(Cursor cursor) {
        return new Report(cursor);
    }

    public Report findWithAction(Long actionId) {
        // The filter uses the reports table's own id column, qualified with r so it does not clash
        // with the joined table.
        String where = "r." + getIdColumn() + "=" + actionId;

        String sql = "SELECT r.* , a." + ContentItem.contentTitleKey + " FROM reports r " +
                "INNER JOIN reportActions a " +
                "USING (" + ReportAction.REPORT_ACTION_ID_KEY + ") " +
                "WHERE " + where +
                " LIMIT 1";

        return findFirstBySql(sql);
    }

    public GoalList findByDay(HumanClockDay day) {
        // Both bounds equal, so the inclusive range in findBetween covers just this day.
        return findBetween(day, day);
    }


    public GoalList findBetween(HumanClockDay day1, HumanClockDay day2) {
        String sql = "SELECT r.* , a." + ContentItem.contentTitleKey + " FROM reports r " +
                "INNER JOIN reportActions a " +
                "USING (" + ReportAction.REPORT_ACTION_ID_KEY + ") " +
                "WHERE calcDay >= " + day1.getDay() +
                "   AND calcDay <= " + day2.getDay() +
                " ORDER BY calcDay";

        Cursor cursor = rawQuery(sql);
        GoalList list = new GoalList(cursor);

        onChanged();

        return list;
    }


    /**
     * Each id becomes one equality term joined with OR; for example ids 3 and 7 give a WHERE
     * clause of the id column equal to 3 OR equal to 7.
     */
    public GoalList findByIds(List<Long> ids) {

        GoalList list;

        // empty ids
        if (ids.size() == 0)
            return new GoalList();

        List<String> parts = new ArrayList<>();
        for (Long id : ids) {
            parts.add(Report.REPORT_ID_KEY + "=" + id);
        }

        String sql = "SELECT r.* , a." + ContentItem.contentTitleKey + " FROM reports r " +
                "INNER JOIN reportActions a " +
                "USING (" + ReportAction.REPORT_ACTION_ID_KEY + ") " +
                "WHERE " + TextUtils.join(" OR ", parts) +
                " ORDER BY calcDay";

        Cursor cursor = rawQuery(sql);
        list = new GoalList(cursor);

        onChanged();

        return list;
    }
}
