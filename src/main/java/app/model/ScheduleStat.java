/*
 * Model named scheduleStat holding a single integer child, taskTotal, under the key joined from
 * scheduleStat and id.
 */
package app.model;

import android.os.Parcel;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.model3.Model;

public class ScheduleStat extends Model {

    public static final Creator<ScheduleStat> CREATOR = new Creator<ScheduleStat>() {
        public ScheduleStat createFromParcel(Parcel source) {
            return new ScheduleStat(source);
        }

        public ScheduleStat[] newArray(int size) {
            return new ScheduleStat[size];
        }
    };

    public static final String KEY = FieldGroup.joinNames("scheduleStat", "id");

    public ScheduleStat() {
        super("scheduleStat", new FieldNode[]{
                new IntegerField("taskTotal")
        });
    }

    /**
     * Creates the field set before reading, so the parcel data has a child to fill.
     */
    protected ScheduleStat(Parcel source) {
        this();
        readParcel(source);
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    @Override
    public ScheduleStat clone() {
        try {
            // Returns null, after printing the stack trace, if the parent refuses to clone.
            return (ScheduleStat) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
