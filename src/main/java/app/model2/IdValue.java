/*
 * Wraps parsed scenario id data; parse5 returns null whenever ScenarioId.parse yields null for the
 * name.
 */
package app.model2;

public class IdValue extends ScenarioId {

    protected IdValue(ScenarioId.ScenarioIdData data) {
        super(data);
    }

    public static IdValue parse5(String name) {

        ScenarioId.ScenarioIdData data = ScenarioId.parse(name);
        if (data == null) {
            return null;
        }

        IdValue instance = new IdValue(data);
        return instance;
    }
}
