package app.model2;

/**
 * Scenario id of the scenario item a tag link was created from.
 */
public class TextKey extends ScenarioId {

    protected TextKey(ScenarioId.ScenarioIdData data) {
        super(data);
    }

    /**
     * Returns null when the text does not parse as scenario id data.
     */
    public static TextKey from(String text) {
        ScenarioId.ScenarioIdData data = ScenarioId.parse(text);
        if (data == null) {
            return null;
        }
        return new TextKey(data);
    }
}
