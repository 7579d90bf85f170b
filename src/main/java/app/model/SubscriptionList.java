/*
 * Typed list of Subscription items that can be filled from a database cursor or rebuilt from a
 * Parcel.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.todo.model.ItemList;

public class SubscriptionList extends ItemList<Subscription> {

    /**
     * Lets Android recreate the list from a Parcel by calling the private Parcel constructor.
     */
    public static final Parcelable.Creator<SubscriptionList> CREATOR = new Parcelable.Creator<SubscriptionList>() {
        public SubscriptionList createFromParcel(Parcel in) {
            return new SubscriptionList(in);
        }
        public SubscriptionList[] newArray(int size) {
            return new SubscriptionList[size];
        }
    };
    public SubscriptionList() {
    }

    public SubscriptionList(Cursor cursor) {
        super(cursor);
    }

    private SubscriptionList(Parcel in) {
        super(in);
    }

    /**
     * The parent list builds each row or parcel entry through this factory.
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
