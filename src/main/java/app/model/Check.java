/*
 * A checklist entry: a content item with a task reference, a money/time "need" value and an
 * optional "done" date, stored in a reminder-list style record. Instances are built empty, then
 * filled from a cursor, parcel or JSON, or copied from another Check under a new temporary id.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.model2.MoneyTimeField;
import app.model2.OptionalDate;
import app.model2.ReminderListBase;
import app.model2.TaskRef;
import app.model3.Model;
import app.todo.model.ContentItem;

public class Check extends ContentItem {
    public static final Parcelable.Creator<Check> CREATOR = new Parcelable.Creator<Check>() {
        public Check createFromParcel(Parcel in) {
            return new Check(in);
        }

        public Check[] newArray(int size) {
            return new Check[size];
        }
    };

    public static final String CHECK_ID = FieldGroup.joinNames("check", "id");
    public static final String MODEL_TYPE = FieldGroup.joinNames("model", "type");
    public static final String MODEL_ID = FieldGroup.joinNames("model", "id");

    public Check() {
        // Child field keys are "model", "need" and "done"; the getters below look them up by these
        // exact names, so renaming one here breaks its cast lookup.
        super("check", new FieldNode[]{
                new TaskRef("model"), //type and id
                new MoneyTimeField("need"),
                new OptionalDate("done"),
        });
    }

    public Check(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected Check(Parcel parcel) {
        this();
        readParcel(parcel);
    }

    public Check(Check origItem) {
        this(origItem, origItem.getContent().getTitle().getValue());
    }

    /**
     * Makes a copy that is treated as a new record: it takes a fresh temporary id rather than the
     * source's, then copies content, need and the done value, and only then replaces the title so
     * the copied content does not overwrite it.
     */
    public Check(Check origItem, String newTitle) {
        this();

        getRecord().getIdField().setValue(Model.nextTempId());

        getContent().copyFrom(origItem.getContent());
        getNeed().copyFrom(origItem.getNeed());

        getDone().copyValueFrom(origItem.getDone());

        getContent().setTitle(newTitle);
    }

    public Check withTitle(String newTitle) {
        getContent().getTitle().setValue(newTitle);
        return this;
    }

    public Check(JSONObject json) {
        this();
        readJson(json);
    }

    @Override
    protected IdentifiedGroup createRecord(String fieldName) {
        // The record is a ReminderListBase, which getRecord() below relies on when it casts.
        return new ReminderListBase(fieldName);
    }

    @Override
    public boolean isEmpty() {
        // An entry counts as empty when its title is null or "", whatever the other fields hold.
        return TextUtils.isEmpty(getTitle());
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    public OptionalDate getDone() {
        return (OptionalDate) findChild("done");
    }

    @Override
    public ReminderListBase getRecord() {
        return (ReminderListBase) super.getRecord();
    }


    @Override
    public Check clone() {
        try {
            // If cloning fails, the stack trace is printed and null is returned, so copy() can
            // also return null.
            return (Check) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public TaskRef getModel() {
        return (TaskRef) findChild("model");
    }

    public MoneyTimeField getNeed() {
        return (MoneyTimeField) findChild("need");
    }
}
