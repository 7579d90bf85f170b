package app.model2;

/**
 * Scenario reference field whose values are StateId ids.
 */
public class StateListField extends ScenarioRefField<StateId> {

    public StateListField(String key) {
        super(key);
    }

    @Override
    protected StateId getField(String s) {
        return StateId.from(s);
    }
}
