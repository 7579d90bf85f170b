/*
 * Models one progress reading: a calc day and an integer progress that defaults to 0. It can be
 * restored from a Parcel, and copy delegates to clone.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.model2.DayField;
import app.model3.Model;

public class GoalProgressReport extends Model {

    /**
     * Key formed by FieldGroup.joinNames from the model name and id.
     */
    public static final String NAME = FieldGroup.joinNames("reportGoalProgress", "id");


    public static final Parcelable.Creator<GoalProgressReport> CREATOR = new Parcelable.Creator<GoalProgressReport>() {

        @Override
        public GoalProgressReport createFromParcel(Parcel source) {
            return new GoalProgressReport(source);
        }

        @Override
        public GoalProgressReport[] newArray(int size) {
            return new GoalProgressReport[size];
        }
    };

    public GoalProgressReport() {
        super("reportGoalProgress", new FieldNode[] {
                new DayField("calc"),
                new IntegerField("progress", 0)

        });
    }

    /**
     * Builds the field tree with this() before readParcel fills it.
     */
    protected GoalProgressReport(Parcel src) {
        this();
        readParcel(src);
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    public DayField getCalc(){
        return (DayField)findChild("calc");
    }

    public IntegerField getProgress(){
        return (IntegerField) findChild("progress");
    }

    /**
     * Prints the stack trace and returns null if cloning is unsupported, so copy can also return
     * null.
     */
    @Override
    public GoalProgressReport clone() {
        try {
            return (GoalProgressReport) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
