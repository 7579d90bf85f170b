package app.model2;

/**
 * Scenario reference field whose values are TextKey ids.
 */
public class StateField extends ScenarioRefField<TextKey> {

    public StateField(String key) {
        super(key);
    }

    @Override
    protected TextKey getField(String s) {
        return TextKey.from(s);
    }
}
