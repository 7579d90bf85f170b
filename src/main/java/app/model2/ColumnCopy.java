/*
 * Entity over TagInModelList whose copy() returns clone(), which casts the superclass clone to
 * ColumnCopy.
 */
package app.model2;

import app.data.fields.Entity;
import app.data.fields.FieldNode;
import app.model.TagInModelList;

public class ColumnCopy extends Entity<TagInModelList> {

    public ColumnCopy(String name) {
        super(name);
    }

    @Override
    public ColumnCopy clone() {
        ColumnCopy clone = null;
        try {
            clone = (ColumnCopy) super.clone();
        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the stack trace is printed and clone, and so copy(),
            // returns null.
            e.printStackTrace();
        }
        return clone;
    }

    @Override public FieldNode copy() {
        return clone();
    }

}
