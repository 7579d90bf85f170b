package app.model2;

/**
 * Scenario reference field whose values are ProfileItem entries.
 */
public class ProfileItemList extends ScenarioRefField<ProfileItem> {

    public ProfileItemList(String key) {
        super(key);
    }

    @Override
    protected ProfileItem getField(String key) {
        ProfileItem item = ProfileItem.fromName(key);
        if (item == null) {
            return null;
        }

        return item;
    }
}
