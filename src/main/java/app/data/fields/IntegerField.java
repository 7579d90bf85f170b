/*
 * Integer field that stores SQL NULL and JSON null for an empty value and round-trips through
 * parcels as text. Unparsable text becomes null instead of throwing.
 */
package app.data.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegerField extends BaseField<Integer> {
    /**
     * A null sorts before any non-null value, and two nulls compare as equal (0).
     */
    public static Comparator<Integer> comparator = new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            // Sorting [3, null, 1] gives [null, 1, 3].
            if (lhs == null || rhs == null) return lhs == null ? (rhs == null ? 0 : -1) : 1;
            if (lhs < rhs) {
                return -1;
            } else if (lhs > rhs) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public static int compareValues(Integer lhs, Integer rhs) {
        // Unlike comparator, null against anything gives 0, so (null, 5) ties.
        if (lhs == null || rhs == null) return 0;
        if (lhs < rhs) {
            return -1;
        } else if (lhs > rhs) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int compareFields(IntegerField p1, IntegerField p2) {
        // Both fields must be non-null objects; only their values may be null.
        return compareValues(p1.getValue(), p2.getValue());
    }

    public IntegerField(String key) {
        super(key);
    }

    public IntegerField(String key, Integer value) {
        super(key);
        setValue(value);
    }

    @Override
    public void writeToContentValues(ContentValues valuesToStoreIn) {
        valuesToStoreIn.put(getAttrName(), getValue());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // An empty field writes "null", which parseInteger turns back into null.
        out.writeString(String.valueOf(getValue()));
    }

    @Override
    public void writeToJson(JSONObject stringLogRecord) {
        try {
            // org.json put with a null value removes the key instead of writing null.
            stringLogRecord.put(getAttrName(), getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStringValue() {
        if (isNull()) {
            return "";
        }
        return String.valueOf(getValue());
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        // A value that is not an integer makes getInt throw, and loadFromJsonField then clears the
        // field.
        setValue(data.getInt(fieldName));
    }

    /**
     * Null, "", "12a" or values outside int range give null instead of an exception.
     */
    public static Integer parseInteger(String value) {
        Integer v = null;
        try {
            v = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
        }
        return v;
    }

    @Override
    public void readCursorColumn(Cursor cursor, int columnIndex) {
        // Handles SQL NULL itself, so direct callers get null rather than 0.
        Integer value = cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
        setValue(value);
    }

    @Override
    public void readFromParcel(Parcel source) {
        setValueFromString(source.readString());
    }

    @Override
    public void setValueFromString(String text) {
        setValue(parseInteger(text));
    }
}
