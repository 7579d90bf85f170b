/*
 * An entity over a RepeatConditionList whose copy is produced by clone.
 */
package app.model2;

import app.data.fields.Entity;
import app.data.fields.FieldNode;
import app.model.RepeatConditionList;

public class DeadlineList extends Entity<RepeatConditionList> {

    public DeadlineList(String key) {
        super(key);
    }

    /**
     * If super.clone throws CloneNotSupportedException the stack trace is printed and null is
     * returned, so clone and copy can both return null.
     */
    @Override
    public DeadlineList clone() {
        DeadlineList instance = null;
        try {
            instance = (DeadlineList) super.clone();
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
