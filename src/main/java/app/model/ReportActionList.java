/*
 * A model list of ReportAction items, readable from a cursor or parcel.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ModelList;

public class ReportActionList extends ModelList<ReportAction> {
    public static final Parcelable.Creator<ReportActionList> CREATOR = new Parcelable.Creator<ReportActionList>() {
        public ReportActionList createFromParcel(Parcel in) {
            return new ReportActionList(in);
        }

        public ReportActionList[] newArray(int size) {
            return new ReportActionList[size];
        }
    };

    public ReportActionList() {
    }

    public ReportActionList(Cursor cursor) {
        super(cursor);
    }

    private ReportActionList(Parcel in) {
        super(in);
    }

    @Override
    protected ReportAction createItem() {
        // Supplies empty items that the base list fills when reading.
        return new ReportAction();
    }

    @Override
    protected ReportAction[] newArray2(int size) {
        // Typed array factory for the base list's array-building code.
        return new ReportAction[size];
    }
}
