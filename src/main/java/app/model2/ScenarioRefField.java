/*
 * Field that holds a scenario id and writes it to content values and parcels as its text form.
 * Reading from cursors, parcels and JSON passes that text to the subclass's getField. A null id is
 * written as a null string.
 */
package app.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.fields.BaseField;

/**
 * Field holding a scenario id, stored as its string form.
 */
public abstract class ScenarioRefField<T extends ScenarioId> extends BaseField<T> {

    public ScenarioRefField(String attrName) {
        super(attrName);
    }

    protected abstract T getField(String s);

    @Override
    public void writeToContentValues(ContentValues values) {
        values.put(getAttrName(), ScenarioId.idOf(getValue()));
    }

    @Override
    protected void parseJsonValue(JSONObject jo, String key) throws JSONException {
        // getString throws JSONException when the key is missing.
        setValueFromString(jo.getString(key));
    }

    @Override
    public void readCursorColumn(Cursor cursor, int num) {
        setValue(getField(cursor.getString(num)));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ScenarioId.idOf(getValue()));
    }

    @Override
    public void readFromParcel(Parcel in) {
        setValueFromString(in.readString());
    }

    /**
     * The parsed value may be null, for example when the text lacks the id:version head, and it is
     * stored as null.
     */
    @Override
    public void setValueFromString(String input) {
        // can fail
        super.setValue(getField(input));
    }
}
