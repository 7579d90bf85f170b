/*
 * Boolean field with an optional default. When the default is on, setValue turns null into false.
 * It is stored as integer 1/0 in ContentValues and cursors, and as text in parcels and in string
 * loading.
 */
package app.data.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class BooleanField extends BaseField<Boolean> {
    /**
     * Checked on every setValue call; clearValue sets null directly and bypasses it.
     */
    private boolean defaultsToFalse = false;

    public BooleanField(String key) {
        this(key, false);
    }

    public BooleanField(String key, boolean defaultsToFalse) {
        super(key);
        this.defaultsToFalse = defaultsToFalse;
        if (defaultsToFalse) {
            setValue(false);
        }
    }

    @Override
    public void writeToContentValues(ContentValues valuesToStoreIn) {
        // Null becomes SQL NULL, true 1 and false 0.
        Integer intValue = isNull() ? null : (isTrue() ? 1 : 0);
        valuesToStoreIn.put(getAttrName(), intValue);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null value is written as "null", which setValueFromString reads back as false.
        out.writeString(String.valueOf(getValue()));
    }

    @Override
    public void writeToJson(JSONObject stringLogRecord) {
        try {
            // An empty field is written as "0", the same as false.
            stringLogRecord.put(getAttrName(), isTrue() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isFalse() {
        return hasValue() && getValue() == false;
    }

    public boolean getDefaultsToFalse() {
        return defaultsToFalse;
    }

    public boolean isTrue() {
        return hasValue() && getValue() == true;
    }

    @Override
    public void setValue(Boolean value) {
        Boolean newValue = value == null && this.getDefaultsToFalse() ? false : value;
        super.setValue(newValue);
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        setValueFromString(data.getString(fieldName));
    }

    @Override
    public void readCursorColumn(Cursor cursor, int columnIndex) {
        // Any positive integer is true; 0 and negatives are false.
        setValue(cursor.getInt(columnIndex) > 0);
    }

    @Override
    public void readFromParcel(Parcel source) {
        setValueFromString(source.readString());
    }

    @Override
    public void setValueFromString(String text) {
        // Any text containing "1" ("1", "10", "-1") counts as true; otherwise only
        // case-insensitive "true" does, and null text yields false rather than null.
        if (text != null && text.contains("1")) {
            text = "true";
        }
        Boolean value = Boolean.parseBoolean(text);
        setValue(value);
    }
}
