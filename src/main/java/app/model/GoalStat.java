/*
 * Per-goal statistics record named goalStat. It declares no child fields of its own, is parcelable
 * and cloneable, and takes its id from a goal.
 */
package app.model;

import android.os.Parcel;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.todo.model.GoalItem;

public class GoalStat extends GoalItem {

    public static final Creator<GoalStat> CREATOR = new Creator<GoalStat>() {
        public GoalStat createFromParcel(Parcel source) {
            return new GoalStat(source);
        }

        public GoalStat[] newArray(int size) {
            return new GoalStat[size];
        }
    };

    /**
     * Storage key joined from goalStat and id.
     */
    public static final String STORAGE_KEY = FieldGroup.joinNames("goalStat", "id");

    public GoalStat() {
        super("goalStat", new FieldNode[0]);
    }

    protected GoalStat(Parcel source) {
        this();
        readParcel(source);
    }

    /**
     * Resets the values first, then copies the goal's id onto the record, so the stat shares its
     * goal's id.
     */
    public GoalStat(Goal goal) {
        this();
        resetValues2();
        getRecord().setId(goal.getId());
    }

    @Override
    public GoalStat clone() {
        // If the parent refuses to clone, the stack trace is printed and null is returned, and
        // copy passes that null on.
        try {
            return (GoalStat) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public FieldNode copy() {
        return clone();
    }
}
