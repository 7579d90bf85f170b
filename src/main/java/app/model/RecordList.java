package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.todo.model.ItemList;

/**
 * List of Subscription items. The two overrides give the generic base list its element type.
 */
public class RecordList extends ItemList<Subscription> {

    public static final Parcelable.Creator<RecordList> CREATOR = new Parcelable.Creator<RecordList>() {
        public RecordList createFromParcel(Parcel in) {
            return new RecordList(in);
        }
        public RecordList[] newArray(int size) {
            return new RecordList[size];
        }
    };
    public RecordList() {
    }

    public RecordList(Cursor cursor) {
        super(cursor);
    }

    private RecordList(Parcel in) {
        super(in);
    }

    /**
     * Returns an empty Subscription of the element type.
     */
    @Override
    protected Subscription createItem() {
        return new Subscription();
    }

    @Override
    protected Subscription[] newArray2(int size) {
        return new Subscription[size];
    }

}
