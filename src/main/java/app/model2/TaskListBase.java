package app.model2;

import app.data.fields.FieldNode;

/**
 * Record list whose rows are IdValue entries.
 */
public class TaskListBase extends RecordList<IdValue> {

    public TaskListBase(String key) {
        this(key, null);
    }

    protected TaskListBase(String key, FieldNode[] fields) {
        super(key, fields);
    }

    @Override
    protected RowSet<IdValue> createRowSet(String key) {
        // Rows are parsed from their keys by IdValueList.
        return new IdValueList(key);
    }
}
