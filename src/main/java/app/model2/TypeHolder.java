/*
 * Holds one integer "type" field that starts at 0, because its constructor sets that value.
 */
package app.model2;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;

public class TypeHolder extends FieldGroup {

    public TypeHolder(String name) {
        super(name, new FieldNode[]{new TypeField("type")});
    }

    public static class TypeField extends IntegerField {
        public TypeField(String key) {
            super(key);
            setValue(0);
        }
    }
}
