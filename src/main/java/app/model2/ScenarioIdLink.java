/*
 * Concrete scenario id with no extra data; parse6 wraps the result of parse and returns null
 * whenever parse does.
 */
package app.model2;

public class ScenarioIdLink extends ScenarioId {

    protected ScenarioIdLink(ScenarioId.ScenarioIdData d) {
        super(d);
    }

    public static ScenarioIdLink parse6(String s) {
        final ScenarioId.ScenarioIdData d = parse(s);
        if (d == null) {
            return null;
        }
        return new ScenarioIdLink(d);
    }


}
