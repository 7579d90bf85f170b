package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.Category;
import app.model.Component;

public class ComponentDao extends BaseDao<Component> {
    public ComponentDao(DataManager dataManager) {
        // The key column is the category id key, the same one CategoryDao uses.
        super(dataManager, "components", Category.CATEGORY_ID_KEY);
    }

    @Override
    protected Component fromCursor(final Cursor cursor) {
        return null;
    }
}
