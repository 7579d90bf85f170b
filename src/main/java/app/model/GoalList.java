/*
 * Holds Report items, built from a Cursor, a Parcel, an array or a list, and orders them by the
 * millisecond value of each report's calc field through BY_DATE.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.List;

import app.data.fields.LongField;
import app.todo.model.ItemList;

public class GoalList extends ItemList<Report> {



    public static final Parcelable.Creator<GoalList> CREATOR = new Parcelable.Creator<GoalList>() {

        @Override
        public GoalList createFromParcel(Parcel source) {
            return new GoalList(source);
        }

        @Override
        public GoalList[] newArray(int size) {
            return new GoalList[size];
        }
    };

    /**
     * Orders reports by calc millis ascending; reports with equal millis compare as equal.
     */
    public static Comparator<Report> BY_DATE = new Comparator<Report>() {

        @Override
        public int compare(Report v1, Report v2) {
            int res = LongField.compareValues(v1.getCalc().getMillis(), v2.getCalc().getMillis());
            if (res != 0) return res;

            return 0;
        }
    };

    /**
     * Delegates with an empty array rather than null.
     */
    public GoalList() {
        this(new Report[0]);
    }

    public GoalList(Cursor cursor) {
        super(cursor);
    }

    private GoalList(Parcel src) {
        super(src);
    }

    public GoalList(Report[] items) {
        super(items);
    }

    public GoalList(List<Report> items) {
        super(items);
    }

    /**
     * Always returns BY_DATE, while defaultComparator below returns null.
     */
    @Override
    public Comparator<Report> getComparator() {
        return BY_DATE;
    }

    @Override
    protected Comparator<Report> defaultComparator() {
        return null;
    }

    @Override
    protected Report createItem() {
        return new Report();
    }

    @Override
    protected Report[] newArray2(int capacity) {
        return new Report[capacity];
    }


}
