/*
 * Keeps three integer counters, total, goals and lists, each created with 0, together with any
 * extra nodes a subclass or caller passes in. The get*Count methods return the stored number, or 0
 * when the field has no value, so callers never handle null.
 */
package app.model2;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;

public class TaskStats extends FieldGroup {

    public TaskStats(String key) {
        this(key, null);
    }

    /**
     * The single-argument constructor passes null nodes here, and the three counters are still
     * added through concat.
     */
    public TaskStats(String key, FieldNode[] nodes) {
        super(key, concat(nodes, new FieldNode[]{
                new IntegerField("total", 0),
                new IntegerField("goals", 0),
                new IntegerField("lists", 0)}));
    }

    public IntegerField getTotal() {
        return (IntegerField) findChild("total");
    }

    public IntegerField getGoals() {
        return (IntegerField) findChild("goals");
    }

    public IntegerField getLists() {
        return (IntegerField) findChild("lists");
    }

    public int getTotalCount() {
        return getTotal().hasValue() ? getTotal().getValue() : 0;
    }

    public int getGoalCount() {
        return getGoals().hasValue() ? getGoals().getValue() : 0;
    }

    public int getListCount() {
        return getLists().hasValue() ? getLists().getValue() : 0;
    }

}
