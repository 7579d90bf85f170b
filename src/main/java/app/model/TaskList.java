/*
 * A ModelList of Attachment items, built empty, from a cursor, from a parcel, or item by item from
 * JSON through parseItem. createItem and newArray2 supply empty items and typed arrays to the base
 * class. filterByType returns a new list of items whose record type matches any of the given
 * codes, or every item when no code is given.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.model3.ModelList;

//===================================================================
public class TaskList extends ModelList<Attachment> {

    public static final Parcelable.Creator<TaskList> CREATOR = new Parcelable.Creator<TaskList>() {
        @Override
        public TaskList createFromParcel(Parcel source) {
            return new TaskList(source);
        }

        @Override
        public TaskList[] newArray(int size) {
            return new TaskList[size];
        }
    };

    //===================================================================
    public TaskList() {
    }

    //===================================================================
    public TaskList(Cursor cursor) {
        super(cursor);
    }

    //===================================================================
    protected TaskList(Parcel source) {
        super(source);
    }

    //===================================================================
    @Override
    protected Attachment createItem() {
        return new Attachment();
    }

    //===================================================================
    @Override
    protected Attachment parseItem(JSONObject object) {
        // Used by the base class when items come from JSON, not from a cursor or a parcel.
        return new Attachment(object);
    }

    //===================================================================
    @Override
    protected Attachment[] newArray2(int size) {
        return new Attachment[size];
    }

    //===================================================================
    public List<Attachment> filterByType(int... types) {

        List<Attachment> filtred = new ArrayList<>();

        // The result keeps this list's order and is a new list, so changing it does not change
        // this TaskList.
        for (Attachment item : this) {

            // Calling with no arguments returns every item.
            if (types.length == 0) {

                filtred.add(item);

            } else {

                // Each matching code adds the item once, so filterByType(3, 3) adds a type-3 item
                // twice.
                for (int type : types) {

                    if (item.getRecord().getType().getValue() == type) {

                        filtred.add(item);

                    }
                }
            }
        }

        return filtred;
    }
}
