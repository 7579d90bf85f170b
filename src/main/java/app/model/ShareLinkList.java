/*
 * Parcelable list of ShareLink items built from a cursor or a parcel.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.todo.model.ItemList;

public class ShareLinkList extends ItemList<ShareLink> {

    public static final Parcelable.Creator<ShareLinkList> CREATOR = new Parcelable.Creator<ShareLinkList>() {
        public ShareLinkList createFromParcel(Parcel source) {
            return new ShareLinkList(source);
        }

        public ShareLinkList[] newArray(int size) {
            return new ShareLinkList[size];
        }
    };

    public ShareLinkList(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reached through CREATOR when a list is read back from a parcel.
     */
    private ShareLinkList(Parcel source) {
        super(source);
    }

    protected ShareLink createItem() {
        return new ShareLink();
    }

    protected ShareLink[] newArray2(int size) {
        return new ShareLink[size];
    }
}
