/*
 * A per-goal statistics snapshot for one calculation day, built on GoalItem's task counters. It
 * adds the goal reference, the day it was calculated and how many days it covers. Copies are made
 * with fresh temporary ids, either as goal-less copies of another report or from a goal's current
 * statistics.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;

import org.ixvavel.android.MainApp;

import app.clock.HumanClockDay;
import app.data.fields.FieldNode;
import app.data.fields.FieldGroup;
import app.data.fields.IdentifiedGroup;
import app.data.fields.IntegerField;
import app.model2.DayField;
import app.model3.Model;
import app.todo.model.GoalItem;
import app.todo.model.TaskStatistics;

public class GoalReport extends GoalItem {

    public static final String REPORT_GOAL_ID = FieldGroup.joinNames("reportGoal", "id");
    public static final String[] COLUMNS = TaskStatistics.taskKeys;
    public static final String[] EXTRA_COLUMNS = TaskStatistics.moneyTaskKeys;
    public static final Creator<GoalReport> CREATOR = new Creator<GoalReport>() {
        public GoalReport createFromParcel(Parcel in) {
            return new GoalReport(in);
        }

        public GoalReport[] newArray(int size) {
            return new GoalReport[size];
        }
    };

    public GoalReport() {
        // "calcDays" defaults to 1, so a new report covers a single day.
        super("reportGoal", new FieldNode[]{
                new IdentifiedGroup("goal"),
                new DayField("calc"),
                new IntegerField("calcDays", 1),
        });
    }

    public GoalReport(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    private GoalReport(Parcel in) {
        this();
        readParcel(in);
    }

    /**
     * Produces a goal-less copy: the values and calc day come from other but the goal id is set to
     * 0, which isGoalEmpty() treats as no goal; ReportCache uses this for its key-0 totals.
     */
    public GoalReport(GoalReport other) {
        this();

        getRecord().setId(Model.nextTempId());
        // Values are reset before assignFrom so that counters not assigned from other start from
        // the reset state.
        resetValues2();

        assignFrom(other);

        getGoal().setId(0L);
        getCalc().copyValueFrom(other.getCalc());
    }

    /**
     * Snapshot of a goal's statistics taken now: goal id from the stat, goals count 1, calc day
     * today and one covered day.
     */
    public GoalReport(Goal goal, GoalStat other) {
        this();

        getRecord().getIdField().setValue(Model.nextTempId());
        resetValues2();

        assignFrom(other);

        getGoal().setId(other.getId());

        getGoals().setValue(1);
        getCalc().setValue(HumanClockDay.now());
        getCalcDays().setValue(1);
    }

    @Override
    protected String[] getTaskKeys() {
        return COLUMNS;
    }

    public DayField getCalc() {
        return (DayField) findChild("calc");
    }

    public IntegerField getCalcDays() {
        return (IntegerField) findChild("calcDays");
    }

    public IdentifiedGroup getGoal() {
        return (IdentifiedGroup) findChild("goal");
    }


    @Override
    public GoalReport clone() {
        try {
            return (GoalReport) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * A null goal id is reported as a problem and, like 0, counts as empty.
     */
    public boolean isGoalEmpty() {
        Long id = getGoal().getId();
        if (id == null)
            MainApp.reportProblem();
        return id == null || id == 0L;
    }

    @Override
    public FieldNode copy() {
        return clone();
    }
}
