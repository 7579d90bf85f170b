/*
 * List of GoalDeadline entries through ModelList. It can be built empty or from a parcel, but not
 * from a cursor. createItem supplies empty entries for the base class to fill, and clone returns
 * the super.clone result, or null if cloning is not supported.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ModelList;

//===================================================================
public class GoalDeadlineList extends ModelList<GoalDeadline> {

    /**
     * Parcel creator; it uses the public Parcel constructor.
     */
    public static final Parcelable.Creator<GoalDeadlineList> CREATOR = new Parcelable.Creator<GoalDeadlineList>() {
        @Override
        public GoalDeadlineList createFromParcel(Parcel source) {
            return new GoalDeadlineList(source);
        }

        @Override
        public GoalDeadlineList[] newArray(int size) {
            return new GoalDeadlineList[size];
        }
    };

    //===================================================================
    public GoalDeadlineList() {
    }

    //===================================================================
    public GoalDeadlineList(Parcel source) {
        super(source);
    }

    //===================================================================
    @Override
    public GoalDeadlineList clone() {
        try {
            // On CloneNotSupportedException the stack trace is printed and null is returned
            // instead of throwing.
            return (GoalDeadlineList) super.clone();


        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    //===================================================================
    @Override
    protected GoalDeadline createItem() {
        // Returns a GoalDeadline with its goal and deadline fields ready for the base class to
        // populate.
        return new GoalDeadline();
    }

    //===================================================================
    @Override
    protected GoalDeadline[] newArray2(int size) {
        return new GoalDeadline[size];
    }


}
