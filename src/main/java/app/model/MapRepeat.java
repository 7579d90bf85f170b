/*
 * Timed record named mapRepeat that ties a repeat condition to a calculated day, with an optional
 * deleted date. It can be read from a cursor or a parcel, and it can be cloned.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.model2.DayField;
import app.model2.OptionalDate;
import app.todo.model.TimedItem;

public class MapRepeat extends TimedItem {

    public static final Creator<MapRepeat> CREATOR = new Creator<MapRepeat>() {
        public MapRepeat createFromParcel(Parcel source) {
            return new MapRepeat(source);
        }

        public MapRepeat[] newArray(int size) {
            return new MapRepeat[size];
        }
    };

    public static final String STORAGE_KEY = FieldGroup.joinNames("mapRepeat", "id");

    /**
     * The getters look these children up by the same names, so renaming one here means renaming it
     * there too.
     */
    public MapRepeat() {
        super("mapRepeat", new FieldNode[]{
                new IdentifiedGroup("repeatCondition"),
                new DayField("calc"),
                new OptionalDate("deleted")
        });
    }

    /**
     * Builds the empty field set first, then fills it from the cursor row.
     */
    public MapRepeat(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    private MapRepeat(Parcel source) {
        this();
        readParcel(source);
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    public DayField getCalc() {
        return (DayField) findChild("calc");
    }

    public OptionalDate getDeleted() {
        return (OptionalDate) findChild("deleted");
    }

    public IdentifiedGroup getRepeatCondition() {
        return (IdentifiedGroup) findChild("repeatCondition");
    }

    @Override
    public MapRepeat clone() {
        // Returns null, after printing the stack trace, if the parent refuses to clone; copy
        // passes that null on.
        try {
            return (MapRepeat) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

}
