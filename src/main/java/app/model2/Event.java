package app.model2;

/**
 * Scenario id of the scenario item a task was created from.
 */
public class Event extends ScenarioId {

    protected Event(ScenarioId.ScenarioIdData data) {
        super(data);
    }
}
