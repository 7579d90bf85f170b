/*
 * Scenario reference field that turns its text form into a ScenarioIdLink, or into null when the
 * text does not parse.
 */
package app.model2;

public class ScenarioIdField extends ScenarioRefField<ScenarioIdLink> {

    public ScenarioIdField(String name) {
        super(name);
    }

    @Override
    protected ScenarioIdLink getField(String s) {
        return ScenarioIdLink.parse6(s);
    }
}
