/*
 * Stores one program setting as a key/value record: a name, a string data value and an isLocal
 * flag, plus the id and timestamps from TimedItem. It can be filled from a database cursor or from
 * a parcel. Each constructor runs this() first, so the three children exist before reading starts.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.BooleanField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.StringField;
import app.todo.model.TimedItem;

/**
 * general program setting
 * in form key/value
 */
public class Setting extends TimedItem {

    public static final String settingId = FieldGroup.joinNames("setting", "id");


    public static final Parcelable.Creator<Setting> CREATOR = new Parcelable.Creator<Setting>() {
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };


    public Setting() {
        super("setting", new FieldNode[]{
                new StringField("name"),
                new StringField("data"),
                new BooleanField("isLocal"),
        });
    }

    public Setting(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected Setting(Parcel in) {
        this();
        readParcel(in);
    }

}
