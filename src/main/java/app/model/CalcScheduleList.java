/*
 * Lists CalcSchedule rows through the ModelList base class, which is built from a cursor or a
 * parcel. The base class asks createItem for an empty CalcSchedule, with its full field tree, to
 * fill for each entry, and asks newArray2 for typed arrays.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ModelList;

//===================================================================
public class CalcScheduleList extends ModelList<CalcSchedule> {

    /**
     * Parcel creator, used by the Android framework to rebuild the list through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CalcScheduleList> CREATOR = new Parcelable.Creator<CalcScheduleList>() {
        @Override
        public CalcScheduleList createFromParcel(Parcel source) {
            return new CalcScheduleList(source);
        }

        @Override
        public CalcScheduleList[] newArray(int size) {
            return new CalcScheduleList[size];
        }
    };

    //===================================================================
    public CalcScheduleList(Cursor cursor) {
        super(cursor);
    }

    //===================================================================
    protected CalcScheduleList(Parcel source) {
        super(source);
    }

    //===================================================================
    @Override
    protected CalcSchedule createItem() {
        // Returns an empty schedule whose named fields exist, so the base class can read values
        // into it.
        return new CalcSchedule();
    }

    //===================================================================
    @Override
    protected CalcSchedule[] newArray2(int size) {
        return new CalcSchedule[size];
    }


}
