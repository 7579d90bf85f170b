/*
 * Long field with null-tolerant comparison, JSON and parcel support, and narrowing to Integer.
 * Unparsable text becomes null.
 */
package app.data.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class LongField extends BaseField<Long> {
    /**
     * Delegates to compareFields, so a null value ties with everything; the field objects must not
     * be null.
     */
    public static Comparator<LongField> comparator = new Comparator<LongField>() {
        @Override
        public int compare(LongField lhs, LongField rhs) {
            return compareFields(lhs, rhs);
        }
    };

    /**
     * (3, 7) gives -1, (7, 7) gives 0 and (null, 7) gives 0.
     */
    public static int compareValues(Long lhs, Long rhs) {
        if (lhs == null || rhs == null) return 0;
        if (lhs < rhs) {
            return -1;
        } else if (lhs > rhs) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int compareFields(LongField p1, LongField p2) {
        return compareValues(p1.getValue(), p2.getValue());
    }

    public LongField(String key) {
        super(key);
    }

    @Override
    public void writeToContentValues(ContentValues valuesToStoreIn) {
        valuesToStoreIn.put(getAttrName(), getValue());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // An empty field writes "null", which parseLong reads back as null.
        out.writeString(String.valueOf(getValue()));
    }

    @Override
    public void writeToJson(JSONObject stringLogRecord) {
        try {
            stringLogRecord.put(getAttrName(), getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Integer getIntegerValue() {
        // Narrowing keeps the low 32 bits: 4294967297L becomes 1.
        return this.isNull() ? null : getValue().intValue();
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        setValue(data.getLong(fieldName));
    }

    /**
     * Null or non-numeric text gives null instead of an exception.
     */
    public static Long parseLong(String value) {
        Long v = null;
        try {
            v = Long.parseLong(value);
        }
        catch (NumberFormatException e) {
        }
        return v;
    }

    @Override
    public void readCursorColumn(Cursor cursor, int columnIndex) {
        Long value = cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);
        setValue(value);
    }

    @Override
    public void readFromParcel(Parcel source) {
        setValueFromString(source.readString());
    }

    @Override
    public void setValueFromString(String text) {
        setValue(parseLong(text));
    }
}
