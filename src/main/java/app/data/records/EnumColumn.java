package app.data.records;

import android.content.Context;

import app.data.fields.IntegerField;

/**
 * An integer column limited to a fixed set of codes. It starts at its default value, and a
 * string-array resource holds one label per code, in the order of the full code list.
 */
public abstract class EnumColumn extends IntegerField {

    public EnumColumn(String key) {
        super(key);
        setValue(getDefaultValue());
    }

    public abstract Integer getDefaultValue();

    public abstract int[] getAllowedValues();

    public static int indexOf(int[] codes, int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An unknown code gives an empty label.
     */
    public static String getLabel(Context context, int arrayRes, int[] allCodes, int code) {
        String[] labels = context.getResources().getStringArray(arrayRes);
        int index = indexOf(allCodes, code);
        if (index < 0 || index >= labels.length) {
            return "";
        }
        return labels[index];
    }

    /**
     * The labels of codes, in their order, taken from an array that follows allCodes.
     */
    public static String[] getLabels(Context context, int arrayRes, int[] allCodes, int[] codes) {
        String[] result = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            result[i] = getLabel(context, arrayRes, allCodes, codes[i]);
        }
        return result;
    }

    /**
     * Position of the value among the allowed values, or -1 when unset or unknown.
     */
    public int getIndex() {
        if (isNull()) {
            return -1;
        }
        return indexOf(getAllowedValues(), getValue());
    }

    public boolean isDefault() {
        Integer def = getDefaultValue();
        return def == null ? isNull() : def.equals(getValue());
    }

    /**
     * The default value instead of null.
     */
    @Override
    public void clearValue() {
        setValue(getDefaultValue());
    }
}
