package app.model2;

import app.data.fields.IntegerField;

/**
 * The type code of the model an item belongs to.
 */
public class PriorityType extends IntegerField {

    public PriorityType(String key) {
        super(key);
    }
}
