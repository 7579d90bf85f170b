/*
 * Entity over CheckList whose copy is a clone of itself, made through the inherited clone.
 */
package app.model2;

import app.data.fields.Entity;
import app.data.fields.FieldNode;
import app.model.CheckList;

public class CloneableField extends Entity<CheckList> {

    public CloneableField(String attrName) {
        super(attrName);
    }

    @Override
    public CloneableField clone() {
        CloneableField instance = null;
        try {
            // If the inherited clone throws CloneNotSupportedException, the stack trace is printed
            // and both clone and copy return null.
            instance = (CloneableField) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public FieldNode copy() {
        return clone();
    }
}
