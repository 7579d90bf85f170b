/*
 * JSONObject field stored as its text in database columns and parcels, and parsed back on read.
 * Unparsable text leaves the field empty.
 */
package app.data.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectField extends BaseField<JSONObject> {
    public JsonObjectField(String key) {
        super(key);
    }

    public static String toJsonString(JSONObject value) {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    /**
     * Unparsable text logs the stack trace and yields null, so the field ends up empty.
     */
    public static JSONObject parseJson(String str) {
        if (str == null) {
            return null;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void writeToContentValues(ContentValues valuesToStoreIn) {
        final String value = toJsonString(getValue());
        valuesToStoreIn.put(getAttrName(), value);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(toJsonString(getValue()));
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        // Needs a nested object; a string holding JSON text throws here, and the field is then
        // cleared.
        JSONObject v = data.getJSONObject(fieldName);
        setValue(v);
    }

    @Override
    public void readCursorColumn(Cursor cursor, int columnIndex) {
        String v = cursor.getString(columnIndex);
        setValueFromString(v);
    }

    @Override
    public void readFromParcel(Parcel source) {
        setValueFromString(source.readString());
    }

    @Override
    public void setValueFromString(String text) {
        setValue(parseJson(text));
    }
}
