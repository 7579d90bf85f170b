/*
 * Holds one typed value in a tree of fields grouped under FieldGroup, and loads or saves it
 * through JSON, ContentValues, Cursor and Parcel. Subclasses supply the type-specific parsing and
 * writing. The shared loaders choose what happens when a key or column is missing. Each field
 * caches its hash and its flattened attribute name. setValue and clearValue drop the hash and walk
 * up the parent chain so every enclosing group recomputes its own hash. setParent drops the cached
 * name, because the name is built from the ancestors' keys.
 */
package app.data.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger2;
import app.model3.Model;

public abstract class BaseField<T> implements FieldNode {
    /**
     * Only this node's own segment; the column and JSON name comes from getAttrName.
     */
    private final String key;
    private T value;
    private FieldGroup parent;

    /**
     * Null means stale; cleared by setValue and clearValue through invalidateCache.
     */
    private Integer cachedHash;
    /**
     * Cleared only by setParent.
     */
    private String cachedName;

    public BaseField(String key) {
        this.key = key;
    }

    /**
     * Gives the literal text "null" for an empty field instead of returning null.
     */
    public String toValueString() {
        return isNull() ? "null" : getValue().toString();
    }

    public abstract void writeToContentValues(ContentValues valuesToStoreIn);

    public abstract void writeToParcel(Parcel out, int flags);

    /**
     * The default writes nothing to the record and only logs.
     */
    public void writeToJson(JSONObject stringLogRecord) {
        Logger2.log("Implementation is necessary. AttrName=" + getAttrName());
    }

    public void clearValue() {
        value = null;
        invalidateCache();
    }

    /**
     * Object.clone is shallow, so the copy shares the value object, the parent reference and both
     * caches with this field.
     */
    @Override
    public BaseField<T> clone() throws CloneNotSupportedException {
        return (BaseField<T>) super.clone();
    }

    public T getValue() {
        return value;
    }

    // Joins the keys of the enclosing groups (up to the model) and this field's key with "_".
    public String getAttrName() {
        if (cachedName != null) {
            return cachedName;
        }

        // Keys are gathered from the leaf upward and reversed below; field "city" in group
        // "address" under a Model gives [city, address], then "address_city".
        List<String> words = new ArrayList<>();
        words.add(getKey());

        FieldGroup parent = getParent();
        // The Model adds no key, but a top-level group that is not a Model does.
        while (parent != null && !(parent instanceof Model)) {
            words.add(parent.getKey());
            parent = parent.getParent();
        }

        String[] w = new String[words.size()];
        int i = 0;
        for (int j = words.size() - 1; j >= 0; j--) {
            w[i] = words.get(j);
            i++;
        }

        cachedName = TextUtils.join("_", w);

        return cachedName;
    }

    public FieldGroup getParent() {
        return parent;
    }

    /**
     * A field argument is unwrapped to its value; otherwise the argument is treated as a raw
     * value, so a field holding 5 equals Integer 5 and another field holding 5, and two empty
     * fields are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof BaseField) {
            return equals(((BaseField) other).getValue());
        }

        T currentValue = getValue();
        if (currentValue == null && other == null) {
            return true;
        }
        if (currentValue != null) {
            return currentValue.equals(other);
        }
        return false;
    }

    /**
     * Every ancestor group loses its cached hash too, since group hashes are sums of child hashes.
     */
    protected void invalidateCache() {
        cachedHash = null;
        if (parent != null) {
            parent.invalidateHash();
        }
    }

    @Override
    public String getKey() {
        return this.key;
    }

    public boolean isNull() {
        return value == null;
    }

    /**
     * An empty field hashes to 0; the result is reused until the value changes.
     */
    @Override
    public int hashCode() {
        if (cachedHash != null) {
            return cachedHash;
        }
        cachedHash = isNull() ? 0 : this.value.hashCode();
        return cachedHash;
    }

    public boolean hasValue() {
        return !isNull();
    }

    public final void loadFromJson(JSONObject data) {
        this.loadFromJsonField(data, getAttrName());
    }

    @Override
    public FieldNode copy() throws CloneNotSupportedException {
        return clone();
    }

    /**
     * A missing key or a JSONException leaves the field cleared rather than keeping its previous
     * value.
     */
    public void loadFromJsonField(JSONObject data, String fieldName) {
        if (data.has(fieldName)) {
            try {
                parseJsonValue(data, fieldName);
                return;
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        clearValue();
    }

    protected abstract void parseJsonValue(JSONObject data, String fieldName) throws JSONException;

    /**
     * Unlike the cursor and JSON loaders, a missing key keeps the current value.
     */
    public void loadFromValues(ContentValues values) {
        if (values.containsKey(getAttrName())) {
            setValueFromString(values.getAsString(getAttrName()));
        }
    }

    public void loadFromCursor(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex(getAttrName());
        // A missing column (index -1) and SQL NULL both clear the value, so readCursorColumn is
        // reached only for present, non-null columns.
        if (columnIndex < 0 || cursor.isNull(columnIndex)) {
            clearValue();
        }
        else  {
            readCursorColumn(cursor, columnIndex);
        }
    }

    public abstract void readCursorColumn(Cursor cursor, int columnIndex);

    public abstract void readFromParcel(Parcel source);

    @Override
    public void setParent(FieldGroup parent) {
        this.parent = parent;
        this.cachedName = null;
    }

    @Override
    public String toString() {
        return getAttrName() + "{" + (isNull() ? "null" : getValue().toString()) + "}";
    }

    public void setValue(T value) {
        this.value = value;
        invalidateCache();
    }

    public abstract void setValueFromString(String text);

    /**
     * The source's value object itself is shared, not duplicated.
     */
    public void copyValueFrom(BaseField<T> source) {
        setValue(source.getValue());
    }
}
