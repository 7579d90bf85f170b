package app.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.fields.BaseField;
import decimal.DecimalFactory;
import decimal.DecimalValue;

/**
 * An amount of money. It is kept as plain decimal text in the column, in JSON and in parcels, so
 * no precision is lost.
 */
public class MoneyField extends BaseField<DecimalValue> {

    public MoneyField(String key) {
        super(key);
    }

    public MoneyField(String key, int amount) {
        super(key);
        setScaled(amount);
    }

    /**
     * Sets a whole amount with the two decimal places of money, e.g. 5 becomes 5.00.
     */
    public void setScaled(int amount) {
        setValue(new DecimalValue(BigDecimal.valueOf(amount).setScale(2)));
    }

    /**
     * The amount as a double, 0 when unset.
     */
    public double getAmount() {
        return isNull() ? 0 : getValue().toDouble();
    }

    private String toText() {
        return isNull() ? null : getValue().toString();
    }

    @Override
    public void writeToContentValues(ContentValues valuesToStoreIn) {
        valuesToStoreIn.put(getAttrName(), toText());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(toText());
    }

    @Override
    public void writeToJson(JSONObject stringLogRecord) {
        try {
            stringLogRecord.put(getAttrName(), toText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        // Numbers and numeric strings are both accepted.
        setValueFromString(data.getString(fieldName));
    }

    @Override
    public void readCursorColumn(Cursor cursor, int columnIndex) {
        setValueFromString(cursor.getString(columnIndex));
    }

    @Override
    public void readFromParcel(Parcel source) {
        setValueFromString(source.readString());
    }

    /**
     * Text that is not a number gives null.
     */
    @Override
    public void setValueFromString(String text) {
        setValue(DecimalFactory.fromString(text));
    }
}
