/*
 * Report model, a ContentItem with links to a previous report and a report action, plus a calc day
 * and a last-calc day. The constructors build this field tree before reading from a cursor or a
 * parcel, and clone and copy return null if cloning fails. An expanded flag kept in memory only
 * tracks display state. isPhantom combines the saved state with the previous-report link.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.clock.HumanClockDay;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.data.fields.FieldGroup;
import app.model2.DayField;
import app.todo.model.ContentItem;

//===================================================================
public class Report extends ContentItem {

    /**
     * Key joined from "report" and "id" by FieldGroup.joinNames.
     */
    public static final String REPORT_ID_KEY = FieldGroup.joinNames("report", "id");
    public static final Parcelable.Creator<Report> CREATOR = new Parcelable.Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel source) {
            return new Report(source);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };

    //===================================================================
    public Report() {

        // Getters find these children by their exact names, so the strings and types here must
        // match them.
        super("report", new FieldNode[]{

                new IdentifiedGroup("previousReport"),

                new IdentifiedGroup("reportAction"),

                new DayField("calc"),

                new DayField("lastCalc"),

        });
    }

    //===================================================================
    public Report(Cursor cursor) {
        // Fields must exist before readCursor fills them, so this() comes first.
        this();

        readCursor(cursor);
    }

    //===================================================================
    protected Report(Parcel source) {
        this();

        // Builds the field tree first, then reads values from the parcel.
        readParcel(source);
    }

    //===================================================================
    @Override
    public Report clone() {
        try {
            // On CloneNotSupportedException the stack trace is printed and null is returned; copy
            // passes this null on.
            return (Report) super.clone();


        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    //===================================================================
    @Override
    public FieldNode copy() {
        return clone();
    }

    //===================================================================
    public void resetCalc() {
        // Sets calc to a day number taken from HumanClockDay.today(true); lastCalc is left
        // unchanged.
        this.getCalc().setDayNumber(HumanClockDay.today(true).getTime2());
    }


    //===================================================================
    public DayField getCalc() {

        return (DayField) findChild("calc");
    }

    //===================================================================
    public DayField getLastCalc() {

        return (DayField) findChild("lastCalc");
    }

    //===================================================================
    public IdentifiedGroup getPreviousReport() {

        return (IdentifiedGroup) findChild("previousReport");
    }

    //===================================================================
    public IdentifiedGroup getReportAction() {

        return (IdentifiedGroup) findChild("reportAction");
    }

    // Kept in memory only; a new report starts collapsed.
    private boolean expanded;

    public boolean isExpanded() {
        // The expanded flag is not part of the field tree.
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
    }

    /**
     * An unsaved copy of an earlier day's entry, proposed for today (see ShareLinkEntryList).
     */
    public boolean isPhantom() {
        // Both conditions are needed: once the report is saved isNew becomes false, and without a
        // previous-report id it is an ordinary new report.
        return isNew() && getPreviousReport().hasId();
    }
}
