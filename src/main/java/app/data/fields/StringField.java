package app.data.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text value, stored as a TEXT column, a JSON string and a parcel string.
 */
public class StringField extends BaseField<String> {
    /**
     * Sorts fields by text, ignoring letter case. A null field or value on either side compares
     * as equal, like the numeric comparators.
     */
    public static Comparator<StringField> comparator = new Comparator<StringField>() {
        @Override
        public int compare(StringField lhs, StringField rhs) {
            if (lhs == null || rhs == null || lhs.isNull() || rhs.isNull()) return 0;
            return lhs.getValue().compareToIgnoreCase(rhs.getValue());
        }
    };

    public StringField(String key) {
        super(key);
    }

    @Override
    public void writeToContentValues(ContentValues valuesToStoreIn) {
        // A null value is stored as SQL NULL.
        valuesToStoreIn.put(getAttrName(), getValue());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeString keeps null, so no marker is needed.
        out.writeString(getValue());
    }

    @Override
    public void writeToJson(JSONObject stringLogRecord) {
        try {
            stringLogRecord.put(getAttrName(), getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value, or an empty string when unset.
     */
    public String getText() {
        if (isNull()) {
            return "";
        }
        return getValue();
    }

    /**
     * True for an unset value and for an empty string alike.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(getValue());
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        // A JSON null reads back as null, not as the text "null".
        if (data.isNull(fieldName)) {
            clearValue();
            return;
        }
        setValue(data.getString(fieldName));
    }

    @Override
    public void readCursorColumn(Cursor cursor, int columnIndex) {
        setValue(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
    }

    @Override
    public void readFromParcel(Parcel source) {
        setValue(source.readString());
    }

    @Override
    public void setValueFromString(String text) {
        setValue(text);
    }
}
