/*
 * A list of fields with lookup by flattened attribute name and a compact text form.
 */
package app.data.fields;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class FieldList extends ArrayList<BaseField> {
    public boolean hasField(String key) {
        return findField(key) != null;
    }

    /**
     * Matches getAttrName, not the key, e.g. "address_city"; returns the first match or null.
     */
    public <T extends BaseField> T findField(String key) {
        for (BaseField field : this) {
            if (field.getAttrName().equals(key)) {
                return (T) field;
            }
        }
        return null;
    }

    /**
     * Unlike FieldGroup.toString, empty fields are included, e.g. "{a{1}, b{null}}".
     */
    @Override
    public String toString() {
        List<String> strings = new ArrayList<>();
        for (BaseField field : this) {
            strings.add(field.toString());
        }

        return "{" + TextUtils.join(", ", strings) + "}";
    }
}
