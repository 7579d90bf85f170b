/*
 * Holds a nested Model and carries it through parcels and JSON only. The ContentValues, cursor and
 * string hooks do nothing, so the model never reaches a database column. A parcel entry is the
 * model's class name followed by the model itself, and an empty name marks an empty field. JSON
 * loading reads the nested object into a model made by createModel.
 */
package app.data.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger2;
import app.model3.Model;

public abstract class ModelField<M extends Model> extends BaseField<M> {

    public ModelField(String key) {
        super(key);
    }

    @Override
    public void writeToContentValues(ContentValues valuesToStoreIn) {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (isNull()) {
            // The empty name is what readFromParcel checks with TextUtils.isEmpty.
            out.writeString("");
        } else {
            // The class name goes first so the reader can load that class's class loader before
            // readParcelable; the model must implement Parcelable or the cast fails.
            out.writeString(getValue().getClass().getName());
            out.writeParcelable((Parcelable) getValue(), flags);
        }
    }

    protected <T extends M> T createModel() {
        // This base version logs and returns null, and parseJsonValue calls readJson on whatever
        // is returned.
        Logger2.unimplemented();
        return null;
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        JSONObject json = data.getJSONObject(fieldName);
        M model = createModel();
        model.readJson(json);
        setValue(model);
    }

    @Override
    public void readCursorColumn(Cursor cursor, int columnIndex) {
    }

    @Override
    public void readFromParcel(Parcel source) {
        String modelClassName = source.readString();
        if (TextUtils.isEmpty(modelClassName)) {
            clearValue();
        }
        else {
            try {
                Class<?> modelClass = Class.forName(modelClassName);
                M model = (M) source.readParcelable(modelClass.getClassLoader());
                setValue(model);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setValueFromString(String text) {

    }
}
