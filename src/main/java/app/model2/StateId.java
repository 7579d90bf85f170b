package app.model2;

/**
 * Scenario id of the scenario item a record was created from.
 */
public class StateId extends ScenarioId {

    protected StateId(ScenarioId.ScenarioIdData data) {
        super(data);
    }

    /**
     * Returns null when the text does not parse as scenario id data.
     */
    public static StateId from(String text) {
        ScenarioId.ScenarioIdData data = ScenarioId.parse(text);
        if (data == null) {
            return null;
        }
        return new StateId(data);
    }
}
