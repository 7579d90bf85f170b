/*
 * Scenario group over StateId whose reference field is created as a StateListField; the public
 * constructor passes no child fields.
 */
package app.model2;

import app.data.fields.FieldNode;

public class EventList extends ScenarioGroup<StateId> {

    public EventList(String name) {
        this(name, null);
    }

    protected EventList(String name, FieldNode[] v) {
        super(name, v);
    }

    @Override protected ScenarioRefField<StateId> newScenarioRef(String name) {
        return new StateListField(name);
    }

}
