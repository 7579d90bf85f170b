/*
 * Supplies a ScenarioIdField as the reference field for each key of the scenario group; the
 * one-argument constructor passes no extra fields.
 */
package app.model2;

import app.data.fields.FieldNode;

/**
 * Scenario group whose reference is a ScenarioIdLink.
 */
public class ReminderListBase extends ScenarioGroup<ScenarioIdLink> {

    public ReminderListBase(String key) {
        this(key, null);
    }

    protected ReminderListBase(String key, FieldNode[] fields) {
        super(key, fields);
    }

    @Override
    protected ScenarioRefField<ScenarioIdLink> newScenarioRef(String key) {
        return new ScenarioIdField(key);
    }
}
