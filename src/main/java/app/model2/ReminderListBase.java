package app.model2;

import app.data.fields.FieldNode;

/**
 * Record list whose rows are ScenarioIdLink entries.
 */
public class ReminderListBase extends RecordList<ScenarioIdLink> {

    public ReminderListBase(String key) {
        this(key, null);
    }

    protected ReminderListBase(String key, FieldNode[] fields) {
        super(key, fields);
    }

    @Override
    protected RowSet<ScenarioIdLink> createRowSet(String key) {
        return new ScenarioIdField(key);
    }
}
