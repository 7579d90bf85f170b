/*
 * Lists GoalReport models that can be built from a database Cursor or restored from a Parcel
 * through CREATOR. createItem and newArray2 give the ModelList base its element and array types.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ModelList;

public class ReminderList extends ModelList<GoalReport> {


    public static final Parcelable.Creator<ReminderList> CREATOR = new Parcelable.Creator<ReminderList>() {

        @Override
        public ReminderList createFromParcel(Parcel source) {
            return new ReminderList(source);
        }


        @Override
        public ReminderList[] newArray(int size) {
            return new ReminderList[size];
        }
    };

    public ReminderList(Cursor cursor) {
        super(cursor);
    }

    /**
     * Private, so Parcel restoring goes through CREATOR.
     */
    private ReminderList(Parcel parcel){
        super(parcel);
    }

    @Override
    protected GoalReport createItem() {
        return new GoalReport();
    }

    @Override
    protected GoalReport[] newArray2(int capacity) {
        return new GoalReport[capacity];
    }
}
