/*
 * Records a subscription as a content item with two identified groups, "scenario" and "goal", plus
 * version info. It can be loaded from a cursor or a parcel, and each constructor builds the empty
 * field tree before reading. subscriptionId is the qualified name of its id, built with
 * FieldGroup.joinNames like the other models' id keys.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.model2.VersionInfo;
import app.todo.model.ContentItem;

/**
 * scenario subscription
 */
public class Subscription extends ContentItem {

    public static final String subscriptionId = FieldGroup.joinNames("subscription", "id");



    public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };


    public Subscription() {
        super("subscription", new FieldNode[]{
                new IdentifiedGroup("scenario"),
                new IdentifiedGroup("goal"),
                new VersionInfo("version"),
        });
    }

    public Subscription(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected Subscription(Parcel in) {
        this();
        readParcel(in);
    }

}
