package app.data.fields;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object of named settings kept in one column. Every change goes through setValue, so the
 * owner's hash is refreshed.
 */
public class SettingsField extends JsonObjectField {

    public SettingsField(String key) {
        super(key);
    }

    /**
     * The name under which a per-item setting of a group is stored, e.g. "chs_exp_12".
     */
    private static String itemName(String name, String itemKey) {
        return FieldGroup.joinNames(name, itemKey);
    }

    private JSONObject values() {
        return isNull() ? new JSONObject() : getValue();
    }

    private void put(String name, Object value) {
        JSONObject json = values();
        try {
            // org.json drops the name when the value is null.
            json.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setValue(json);
    }

    public boolean contains(String name) {
        return hasValue() && getValue().has(name);
    }

    public boolean getBoolean(String name, boolean def) {
        return contains(name) ? getValue().optBoolean(name, def) : def;
    }

    public boolean getBooleanFor(String name, String itemKey, boolean def) {
        return getBoolean(itemName(name, itemKey), def);
    }

    public int getInt(String name, int def) {
        return contains(name) ? getValue().optInt(name, def) : def;
    }

    /**
     * A stored value that is not a number gives def as well.
     */
    public Long getLong(String name, Long def) {
        if (!contains(name)) {
            return def;
        }
        Object value = getValue().opt(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            Long parsed = LongField.parseLong((String) value);
            return parsed == null ? def : parsed;
        }
        return def;
    }

    public Long findLong(String name, Long def) {
        return getLong(name, def);
    }

    public String getString(String name, String def) {
        return contains(name) && !getValue().isNull(name) ? getValue().optString(name, def) : def;
    }

    public void putBoolean(String name, Boolean value) {
        put(name, value);
    }

    public void putBooleanFor(String name, String itemKey, boolean value) {
        putBoolean(itemName(name, itemKey), value);
    }

    public void setInt(String name, int value) {
        put(name, value);
    }

    public void putLong(String name, Long value) {
        put(name, value);
    }

    public void putString(String name, String value) {
        put(name, value);
    }
}
