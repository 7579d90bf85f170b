package app.model2;

import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.data.fields.IntegerField;

/**
 * A record with ids and a type code, used by attachments to tell file kinds apart.
 */
public class TypeSelector extends IdentifiedGroup {

    public TypeSelector(String key) {
        super(key, new FieldNode[]{
                new IntegerField("type"),
        }, true);
    }

    public IntegerField getType() {
        return findChild("type");
    }
}
