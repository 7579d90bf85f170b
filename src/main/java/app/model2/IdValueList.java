package app.model2;

/**
 * Scenario reference field whose values are IdValue entries.
 */
public class IdValueList extends ScenarioRefField<IdValue> {

    public IdValueList(String key) {
        super(key);
    }

    @Override
    protected IdValue getField(String key) {
        IdValue scenarioId = IdValue.parse5(key);
        if (scenarioId == null) {
            return null;
        }
        return scenarioId;
    }
}
