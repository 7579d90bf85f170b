package app.data.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.model3.ModelList;

/**
 * Field holding a list of dependent models. The list lives in its own table, so the field has no
 * column and no JSON key of its own; only parcels carry it along with the owner.
 */
public abstract class Entity<L extends ModelList> extends BaseField<L> {

    public Entity(String key) {
        super(key);
    }

    /**
     * Appends the items of list, or takes list itself while the field is still unset.
     */
    public void addAll(L list) {
        if (list == null) {
            return;
        }
        if (isNull()) {
            setValue(list);
        } else {
            getValue().addAll(list);
            invalidateCache();
        }
    }

    /**
     * The clone holds its own copy of the list (ModelList.clone copies the items), so an edit of
     * one model's list is not seen in the other.
     */
    @Override
    public Entity<L> clone() throws CloneNotSupportedException {
        Entity<L> copy = (Entity<L>) super.clone();
        if (!isNull()) {
            copy.setValue((L) getValue().clone());
        }
        return copy;
    }

    @Override
    public void writeToContentValues(ContentValues valuesToStoreIn) {
    }

    @Override
    public void writeToJson(JSONObject stringLogRecord) {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Same layout as ModelField: the class name, empty for null, then the list itself.
        if (isNull()) {
            out.writeString("");
        } else {
            out.writeString(getValue().getClass().getName());
            out.writeParcelable(getValue(), flags);
        }
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
    }

    @Override
    public void readCursorColumn(Cursor cursor, int columnIndex) {
    }

    @Override
    public void readFromParcel(Parcel source) {
        String listClassName = source.readString();
        if (TextUtils.isEmpty(listClassName)) {
            clearValue();
        } else {
            try {
                Class<?> listClass = Class.forName(listClassName);
                Parcelable list = source.readParcelable(listClass.getClassLoader());
                setValue((L) list);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setValueFromString(String text) {
    }
}
