/*
 * Binds the components table, keyed by the joined name of component and id, to ModelDao;
 * fromCursor returns null for every row.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.data.fields.FieldGroup;
import app.model.Component;

public class ComponentDao extends ModelDao<Component> {
    public ComponentDao(DataManager dataManager) {
        super(dataManager, "components", FieldGroup.joinNames("component", "id"));
    }

    @Override
    protected Component fromCursor(final Cursor cursor) {
        return null;
    }
}
