package app.model2;

/**
 * The record of a task: its ids and the scenario item it was created from.
 */
public class KeyFieldList extends ScenarioGroup<ProfileItem> {

    public KeyFieldList(String key) {
        super(key, null);
    }

    @Override
    protected ScenarioRefField<ProfileItem> newScenarioRef(String key) {
        return new ProfileItemList(key);
    }
}
