package app.model2;

import app.data.fields.FieldNode;
import app.data.records.BaseRecord;

/**
 * The start and stop days of the model a condition is bound to, picked by index.
 */
public class TaskConditions extends BaseRecord {

    public TaskConditions(String key) {
        this(key, null);
    }

    protected TaskConditions(String key, FieldNode[] children) {
        super(key, children);
    }

    /**
     * Index 0 is the start day and 1 the stop day; any other index gives null.
     */
    public Boundary findBoundary(Integer index) {
        if (index == null) {
            return null;
        }
        switch (index) {
            case 0:
                return getStart();
            case 1:
                return getStop();
            default:
                return null;
        }
    }

    /**
     * The model is a single moment: only one end is set, or both ends are equal.
     */
    public boolean isSingle() {
        if (getStart().isNull() || getStop().isNull()) {
            return !isUndefined();
        }
        return getStart().getValue().equals(getStop().getValue());
    }
}
