/*
 * Holds a version number and name, and formatVersion joins them as "name (number)".
 */
package app.model2;

import android.content.Context;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.StringField;

public class VersionInfo extends FieldGroup {

    public VersionInfo(String key) {
        super(key, new FieldNode[]{new IntegerField("number"), new StringField("name")});
    }

    public IntegerField getNumber() {
        return (IntegerField) findChild("number");
    }

    public StringField getName() {
        return (StringField) findChild("name");
    }

    /**
     * Missing parts fall back to "1.0" and "0", e.g. name "2.3" without a number gives "2.3 (0)".
     */
    public String formatVersion(Context context) {
        String name = getName().hasValue() ? getName().getValue() : "1.0";
        String number = getNumber().hasValue() ? String.valueOf(getNumber().getValue()) : "0";
        return name + " ("+ number + ")";
    }

}
