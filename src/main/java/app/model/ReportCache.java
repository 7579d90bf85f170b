/*
 * Builds an index of day reports for one date, keyed first by goal id and then by day. The
 * constructor goes through the report list: every report dated on the cache date gets a
 * GoalReportDay linked to its previous day's report. A second pass folds reports that have a goal
 * into totals under goal key 0, and those totals are then linked too. Readers use getReport for
 * one lookup or forEachReport to visit everything.
 */
package app.model;

import android.util.LongSparseArray;

import org.ixvavel.android.MainApp;

import app.clock.HumanClockDay;

public class ReportCache {
    private final HumanClockDay date;
    private final LongSparseArray<DateReportMap> reportsByGoal;

    public ReportCache(HumanClockDay date, ReminderList reports) {
        this.date = date;
        this.reportsByGoal = new LongSparseArray<>();

        DateReportMap emptyReports = new DateReportMap();
        // Key 0 is created up front so the second pass in build always finds a map there.
        reportsByGoal.put(0L, emptyReports);

        build(reports);
    }

    private void linkPreviousReport(GoalReportDay item, ReminderList reports) {
        GoalReport current = item.getCurrent().getValue();
        GoalReport prev = item.getPrevious().getValue();
        // Requires a current report and no previous yet; anything else is reported and left
        // unchanged.
        if (current == null || prev != null) {
            MainApp.reportProblem();
            return;
        }

        HumanClockDay prevDate = current.getCalc().getValue().addDays(-1);
        // A candidate must share goal emptiness, goal id field and fall exactly one day before the
        // current calc day.
        for (GoalReport prevCandidate : reports) {
            if (prevCandidate.isGoalEmpty() != current.isGoalEmpty())
                continue;
            if (!prevCandidate.getGoal().getIdField().equals(current.getGoal().getIdField()))
                continue;

            if (!prevCandidate.getCalc().isSameDay(prevDate))
                continue;

            prev = prevCandidate;
            break;
        }

        // When no previous-day report exists, one is built for that day with the same goal ids and
        // the current values, so linkGoal always receives a previous report.
        if (prev == null) {
            prev = new GoalReport();
            prev.getGoal().copyIdsFrom(current.getGoal());
            prev.getCalc().setValue(prevDate);

            prev.resetValues2();
            prev.assignFrom(current);
        }
        item.linkGoal(prev);
    }

    private void build(ReminderList reports) {
        for (GoalReport goalReport : reports) {
            HumanClockDay goalDay = goalReport.getCalc().getValue();
            // Only reports on the cache date are indexed; others serve only as previous-day
            // candidates.
            if (!date.isSameDay(goalDay))
                continue;

            Long goalId = goalReport.getGoal().getId();
            DateReportMap states = reportsByGoal.get(goalId);
            if (states == null) {
                states = new DateReportMap();
                reportsByGoal.put(goalId, states);
            }

            GoalReportDay goalReportDay = new GoalReportDay(goalReport);
            states.put(goalDay.getDay(), goalReportDay);

            linkPreviousReport(goalReportDay, reports);
        }

        // reports without a goal are merged per day under key 0
        DateReportMap states = reportsByGoal.get(0L);
        // Skips reports whose goal is empty; each goal report on the date either creates the key-0
        // entry from a goal-less copy or, when that entry is new, has its values added in.
        for (GoalReport goalReport : reports) {
            if (goalReport.isGoalEmpty()) {
                continue;
            }
            HumanClockDay goalDay = goalReport.getCalc().getValue();

            if (!date.isSameDay(goalDay))
                continue;

            GoalReportDay stat = states.get(goalDay.getDay());
            if (stat == null) {
                GoalReport noGoal = new GoalReport(goalReport);
                states.put(goalDay.getDay(), new GoalReportDay(noGoal));
            } else {
                if (stat.isNew()) {
                    stat.getCurrent().getValue().addFrom(goalReport);
                }
            }
        }

        // Key-0 entries created in the loop above have no previous yet, so they are linked here;
        // entries already linked are left as they are.
        for (int i = 0; i < states.size(); i++) {
            GoalReportDay reportDay = states.valueAt(i);
            if (reportDay.getPrevious().isNull()) {
                linkPreviousReport(reportDay, reports);
            }
        }
    }

    /**
     * Visits goals in ascending key order, key 0 included, and within each goal its days in
     * ascending order; day keys are turned back into days as epoch seconds.
     */
    public void forEachReport(ReportVisitor visitor) {
        for (int key = 0; key < reportsByGoal.size(); key++) {

            Long goalId = reportsByGoal.keyAt(key);
            DateReportMap states = reportsByGoal.valueAt(key);
            for (int i = 0; i < states.size(); i++) {
                HumanClockDay goalDay = HumanClockDay.ofEpochSecond(states.keyAt(i), false);
                GoalReportDay reportStat = states.valueAt(i);
                visitor.visit(reportStat, goalId, goalDay);
            }
        }
    }

    public GoalReportDay getReport(Long goalId, HumanClockDay day) {
        // Returns null for an unknown goal or a day with no report.
        DateReportMap states = reportsByGoal.get(goalId);
        if (states == null) {
            return null;
        }
        return states.get(day.getDay());
    }

    public interface ReportVisitor {
        void visit(GoalReportDay reportStat, Long goalId, HumanClockDay goalDay);
    }

    private static class DateReportMap extends LongSparseArray<GoalReportDay> {
    }
}
