/*
 * A Model is a field group whose children always begin with an identified record group, built from
 * the model's key, that holds the id. Every reader and writer flattens the children into
 * BaseFields through getChildList() and walks them in order: cursor, Parcel, JSON and
 * ContentValues. An id that is null or negative marks a model as new, and nextTempId() hands out
 * such negative ids. When the hash is invalidated, the model notifies its ModelListener, which is
 * normally the ModelList that holds it.
 */
package app.model3;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import org.json.JSONObject;

import app.data.fields.BaseField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldList;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;

public abstract class Model extends FieldGroup implements Parcelable, Cloneable {
    /**
     * Shared counter that starts at 0 and only goes down, so the first call returns -1, the next
     * -2, and so on; isNew() treats these as unsaved.
     */
    private static Long nextTempId = 0L;
    private ModelListener listener;

    public Model(String key, FieldNode[] children) {
        super(key, children);
        setParent(null);
    }

    public boolean isEmpty() {
        return false;
    }

    public static Long nextTempId() {
        return nextTempId -= 1;
    }

    @Override
    protected void invalidateHash() {
        super.invalidateHash();
        // Lets the owning list drop its cached hash whenever a field change invalidates this
        // model's hash.
        if (listener != null)
            listener.onChanged(this);
    }

    @Override
    protected FieldNode[] prepareChildren(FieldNode[] children) {
        // The record group is placed first among the children, so the id field leads the flattened
        // field list.
        IdentifiedGroup record = createRecord(getKey());
        return FieldGroup.prepend(record, children);
    }

    public String getKey2() {
        return getKey();
    }

    public IdentifiedGroup getRecord() {
        // The record was created under getKey(), so this lookup only finds it while getKey2()
        // returns that same key.
        return (IdentifiedGroup) findChild(getKey2());
    }

    public Model clone() throws CloneNotSupportedException {
        Model clone = (Model) super.clone();
        // Detaches the copy from whatever group held the original.
        clone.setParent(null);
        return clone;
    }

    public boolean equals(Object model0) {
        Model model;
        if (!(model0 instanceof Model)) return false;
        model = (Model) model0;
        // Models with different keys are never equal; otherwise the flattened fields are compared
        // position by position up to this model's field count.
        if (!getKey2().equals(model.getKey2()))
            return false;

        FieldList fieldList1 = getChildList();
        FieldList fieldList2 = model.getChildList();
        for (int i = 0; i < fieldList1.size(); i++) {
            BaseField field1 = fieldList1.get(i);
            BaseField field2 = fieldList2.get(i);
            if (!field1.equals(field2))
                return false;
        }

        return true;
    }
    public int getHashCode() {
        return hashCode();
    }

    public int describeContents() {
        return 0;
    }

    protected IdentifiedGroup createRecord(String key) { return new IdentifiedGroup(key, true); }

    public void readCursor(Cursor cursor) {
        for (BaseField field : getChildList())
           field.loadFromCursor(cursor);
    }

    /**
     * Must read fields in the same order writeToParcel wrote them, which holds because both walk
     * getChildList().
     */
    protected void readParcel(Parcel p) {
        for (BaseField field : getChildList())
            field.readFromParcel(p);
    }

    public void readJson(JSONObject json) {
        // Fields whose attribute is missing from the JSON keep their current value.
        for (BaseField field : getChildList()) {
            if (json.has(field.getAttrName()))
                field.loadFromJsonField(json, field.getAttrName());
        }
    }

    public void readJsonPartial(JSONObject json) {
        for (BaseField field : getChildList()) {
            // Writes into the given JSON each field that has a value, plus each null field whose
            // attribute the JSON already holds.
            if (!field.isNull() || json.has(field.getAttrName()))
                field.writeToJson(json);
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        for (BaseField field : getChildList())
            field.writeToParcel(dest, flags);
    }

    public FieldNode copy() throws CloneNotSupportedException {
        return clone();
    }

    public Long getId() {
        return getRecord().getIdField().getValue();
    }

    public void setId(Long id) {
        getRecord().setId(id);
    }

    public boolean isNew() {
        // New means the id is null or a negative temporary id from nextTempId().
        return getRecord().getIdField().isNull() || getRecord().getIdField().getValue() < 0;
    }

    public void refresh() {
        resetSubgroups();
    }

    public FieldList getChildList() {
        // Rebuilt on each call, so changes to the returned list do not affect the model.
        FieldList fields = new FieldList();
        collectFields(fields);
        return fields;
    }

    // Only the fields whose keys are listed, or all of them when no keys are given
    public FieldList getChildList(String... keys) {
        FieldList result = new FieldList();
        for (FieldNode field : this) {
            // The keys match top-level children only; a matching group adds all of its nested
            // fields, so keys {"a"}, where "a" is a group of x and y, yields x and y.
            boolean included = keys.length == 0 || Arrays.asList(keys).contains(field.getKey());
            if (!included)
                continue;

            if (field instanceof BaseField)
                result.add((BaseField) field);
            else
                ((FieldGroup) field).collectFields(result);
        }
        return result;
    }

    /**
     * Returns this model's fields that differ from the field of the same attribute name in
     * origModel; a field with no such counterpart is left out.
     */
    public FieldList diff(Model origModel) {
        FieldList result = new FieldList();
        FieldList fields1 = getChildList();
        FieldList fields2 = origModel.getChildList();

        for (BaseField field1 : fields1) {
            for (BaseField field2 : fields2) {
                if (field1.getAttrName().equals(field2.getAttrName())) {
                    if (!field1.equals(field2))
                        result.add(field1);
                    break;
                }
            }
        }

        return result;
    }

    public void writeValues(ContentValues values) {
        // Direction is into this model: each field loads itself from the values.
        for (BaseField field : getChildList())
            field.loadFromValues(values);
    }

    public ContentValues toContentValues(String... keys) {
        ContentValues contentValues = new ContentValues();
        putValues(contentValues, keys);
        return contentValues;
    }

    public void putValues(ContentValues values, String... keys) {
        // With no keys, every field is written.
        for (BaseField field : getChildList(keys))
            field.writeToContentValues(values);
    }

    public void setListener(ModelListener listener) {
        this.listener = listener;
    }
}
