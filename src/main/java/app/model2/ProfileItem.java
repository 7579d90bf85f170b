/*
 * Builds a profile entry, an Event, from a name; fromName returns null whenever ScenarioId.parse
 * yields null.
 */
package app.model2;

public class ProfileItem extends Event {


    protected ProfileItem(ScenarioId.ScenarioIdData data) {
        super(data);
    }

    public static ProfileItem fromName(String name) {
        ScenarioId.ScenarioIdData data = ScenarioId.parse(name);
        if (data == null) {
            return null;
        }

        ProfileItem instance = new ProfileItem(data);
        return instance;
    }
}
