/*
 * Report action model with no fields of its own beyond those supplied by ContentItem. The
 * constructors build the empty field list before reading from a cursor or a parcel, and copy
 * delegates to clone, which returns null if cloning fails.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.todo.model.ContentItem;

//===================================================================
public class ReportAction extends ContentItem {

    /**
     * Key joined from "reportAction" and "id".
     */
    public static final String REPORT_ACTION_ID_KEY = FieldGroup.joinNames("reportAction", "id");
    public static final Parcelable.Creator<ReportAction> CREATOR = new Parcelable.Creator<ReportAction>() {
        @Override
        public ReportAction createFromParcel(Parcel source) {
            return new ReportAction(source);
        }


        //===================================================================
        @Override
        public ReportAction[] newArray(int size) {
            return new ReportAction[size];
        }
    };

    //===================================================================
    public ReportAction() {
        // The empty array means the record holds only the fields added by ContentItem.
        super("reportAction", new FieldNode[]{

        });
    }

    //===================================================================
    public ReportAction(Cursor cursor) {
        this();

        readCursor(cursor);
    }

    //===================================================================
    protected ReportAction(Parcel source) {
        this();

        readParcel(source);
    }

    //===================================================================
    @Override
    public FieldNode copy() {
        return clone();
    }

    //===================================================================
    @Override
    public ReportAction clone() {
        try {
            // On CloneNotSupportedException the stack trace is printed and null is returned, which
            // copy passes on to its caller.
            return (ReportAction) super.clone();


        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }


}
