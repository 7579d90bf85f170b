/*
 * Gives access to the categories table, including a pass that replaces categories stored without a
 * usable id.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.Category;
import app.model.TaskList2;

public class CategoryDao extends ModelDao<Category> {
    public CategoryDao(DataManager dataManager) {
        super(dataManager, "categories", Category.CATEGORY_ID_KEY);
    }

    @Override
    protected Category fromCursor(final Cursor cursor) {
        return new Category(cursor);
    }

    /**
     * The first category found with a null or zero id is cloned, removed and saved as the copy.
     * The method then restarts on a fresh query, so each such category costs one full reread.
     * onChanged runs once a pass finds none.
     */
    public TaskList2 cleanCategories() {
        final String sql = "SELECT c.* FROM categories c";
        TaskList2 categories = new TaskList2(rawQuery(sql));
        // A category is kept only if its id is non-null and nonzero.
        for (Category category : categories) {
            if (!category.getRecord().getIdField().isNull() &&
                    category.getRecord().getId() != 0) {
                continue;
            }
            final Category copy = category.clone();
            removeModel(category);
            save(copy);
            return cleanCategories();
        }
        onChanged();
        return categories;
    }

}
