/*
 * Wraps one boolean "collapse" field in a field group, reached through getCollapse by its key.
 */
package app.model2;

import app.data.fields.BooleanField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;

public class CollapseSettings extends FieldGroup {

    public CollapseSettings(String key) {
        super(key, new FieldNode[]{
                new BooleanField("collapse")});
    }

    public BooleanField getCollapse(){
        return (BooleanField) findChild("collapse");
    }
}
