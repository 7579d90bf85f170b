/*
 * List of TagStat entries through ModelList, built from a cursor, a parcel or an existing array.
 * For cursor and parcel reading, the base class gets empty entries from createItem and typed
 * arrays from newArray2.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ModelList;

//===================================================================
public class TagStatList extends ModelList<TagStat> {

    public static final Parcelable.Creator<TagStatList> CREATOR = new Parcelable.Creator<TagStatList>() {
        @Override
        public TagStatList createFromParcel(Parcel source) {
            return new TagStatList(source);
        }

        @Override
        public TagStatList[] newArray(int size) {
            return new TagStatList[size];
        }
    };

    //===================================================================
    public TagStatList(Cursor cursor) {
        super(cursor);
    }

    //===================================================================
    protected TagStatList(Parcel source) {
        super(source);
    }

    //===================================================================
    public TagStatList(TagStat[] tagStatList) {
        // Passes an existing array of stats to the base class, with no cursor or parcel reading.
        super(tagStatList);
    }

    //===================================================================
    @Override
    protected TagStat createItem() {
        // Returns an empty TagStat for the base class to fill from a cursor or a parcel.
        return new TagStat();
    }

    //===================================================================
    @Override
    protected TagStat[] newArray2(int size) {
        return new TagStat[size];
    }


}
