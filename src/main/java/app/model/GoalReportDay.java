/*
 * Pairs one day's goal report with the previous day's report and the difference between the two.
 * Callers create it from the current report, then call linkGoal with the previous one, which also
 * computes the diff. Subclasses can add fields after the four shared ones through the protected
 * constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.model2.GoalReportField;
import app.model3.Model;
import app.todo.model.TaskStatistics;

public class GoalReportDay extends Model {
    public static final Parcelable.Creator<GoalReportDay> CREATOR = new Parcelable.Creator<GoalReportDay>() {
        public GoalReportDay createFromParcel(Parcel in) {
            return new GoalReportDay(in);
        }

        public GoalReportDay[] newArray(int size) {
            return new GoalReportDay[size];
        }
    };

    private GoalReportDay() {
        this("reportGoalInDay", null);
    }

    private GoalReportDay(Parcel in) {
        this();
        readParcel(in);
    }

    protected GoalReportDay(String name, FieldNode[] fields) {
        super(name,
                FieldGroup.concat(new FieldNode[]{
                        new IdentifiedGroup("goal"),
                        new GoalReportField("previous"),
                        new GoalReportField("diff"),
                        new GoalReportField("current"),
                }, fields)
        );
    }

    public GoalReportDay(GoalReport item) {
        this();

        // Shares the report's id and goal ids so the day entry can be looked up by the same keys.
        setId(item.getId());

        getGoalField().copyIdsFrom(item.getGoal());

        getCurrent().setValue(item);
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    /**
     * Needs current already set (the GoalReport constructor does this): the diff is computed from
     * the stored previous and current values into a new GoalReport.
     */
    public void linkGoal(GoalReport previous) {
        getPrevious().setValue(previous);

        GoalReport diff = new GoalReport();
        diff.diffFrom(getPrevious().getValue(), getCurrent().getValue());
        getDiff().setValue(diff);
    }

    public GoalReportField getCurrent() {
        return (GoalReportField) findChild("current");
    }

    public GoalReportField getDiff() {
        return (GoalReportField) findChild("diff");
    }

    public IdentifiedGroup getGoalField() {
        return (IdentifiedGroup) findChild("goal");
    }

    public GoalReportField getPrevious() {
        return (GoalReportField) findChild("previous");
    }

    @Override
    public GoalReportDay clone() {
        try {
            return (GoalReportDay) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
