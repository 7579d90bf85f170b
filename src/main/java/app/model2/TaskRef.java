package app.model2;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.LongField;

/**
 * Reference to the model an item belongs to: the model's type code and its id.
 */
public class TaskRef extends FieldGroup {

    public TaskRef(String key) {
        super(key, new FieldNode[]{
                new IntegerField("type"),
                new LongField("id"),
        });
    }

    public IntegerField getType() {
        return findChild("type");
    }

    public LongField getId() {
        return findChild("id");
    }

    /**
     * Points this reference at the model that source refers to.
     */
    public void takeFrom(TaskRef source) {
        getType().copyValueFrom(source.getType());
        getId().copyValueFrom(source.getId());
    }
}
