/*
 * Describes a tag stored under the "tag" table name, with four fields: option, summary, color and
 * extended. The cursor, parcel and JSON constructors call this() first so the fields exist before
 * data is read into them. createRecord makes the record group an AttachmentList. Getters fetch
 * fields by the same names passed to the base constructor. copy delegates to clone, which returns
 * null when super.clone throws.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.model2.AttachmentList;
import app.model2.ChildSortingField;
import app.model2.CollapseColumn;
import app.model2.CountersField;
import app.model2.MaterialColorPicker;
import app.todo.model.ContentItem;

public class TagRecord extends ContentItem {

    public static final String idColumn = FieldGroup.joinNames("tag", "id");

    public TagRecord() {
        super("tag", new FieldNode[]{
                new CollapseColumn("option"),
                new CountersField("summary"),
                new MaterialColorPicker("color"),
                new ChildSortingField("extended"),
            });
    }

    public TagRecord(Cursor cursor) {
        this();
        super.readCursor(cursor);
    }

    protected TagRecord(Parcel in) {
        this();

        super.readParcel(in);
    }

    public TagRecord(JSONObject obj) {

        this();
        super.readJson(obj);
    }

    public static final Parcelable.Creator<TagRecord> CREATOR = new Parcelable.Creator<TagRecord>() {
        public TagRecord createFromParcel(Parcel in) {
            return new TagRecord(in);
        }
        public TagRecord[] newArray(int size) {
            return new TagRecord[size];
        }
    };

    /**
     * Overrides the record group the base class builds, so this item's record is an
     * AttachmentList.
     */
    @Override
    protected IdentifiedGroup createRecord(String name) {
        return new AttachmentList(name);
    }

    public MaterialColorPicker getColor() {
        return (MaterialColorPicker) this.findChild("color");
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    public ChildSortingField getExtended() {
        return (ChildSortingField) super.findChild("extended");
    }

    @Override
    public TagRecord clone() {
        // Returns null if super.clone throws, after printing the stack trace.
        try {
            return (TagRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
