/*
 * Supplies an IdValueList as the reference field for each key of the scenario group, so its
 * references parse into IdValue; the one-argument constructor passes no extra fields.
 */
package app.model2;

import app.data.fields.FieldNode;

/**
 * Scenario group whose reference is an IdValue.
 */
public class TaskListBase extends ScenarioGroup<IdValue> {

    public TaskListBase(String key) {
        this(key, null);
    }

    protected TaskListBase(String key, FieldNode[] fields) {
        super(key, fields);
    }

    @Override
    protected ScenarioRefField<IdValue> newScenarioRef(String key) {
        return new IdValueList(key);
    }
}
