package app.model2;

/**
 * Row set whose rows are ProfileItem entries.
 */
public class ProfileItemList extends RowSet<ProfileItem> {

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
