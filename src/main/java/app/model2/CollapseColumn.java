/*
 * Field group holding a single boolean child field named "collapse", with no other members.
 */
package app.model2;

import app.data.fields.BooleanField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;

public class CollapseColumn extends FieldGroup {

    public CollapseColumn(String name) {
        super(name, new FieldNode[] { new BooleanField("collapse") });
    }

}
