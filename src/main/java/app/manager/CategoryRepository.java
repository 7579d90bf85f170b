/*
 * Manages category rows: it creates, saves, deletes and looks up categories, and serves a cached
 * list of them with per-category goal counts. Lookups go through getCategoryStore, which takes a
 * TaskList2 from the inner CategorySource cache, keyed on the "categories" and "goals" tables, and
 * applies the user's sort setting. That list is built with a synthetic default category of id 0
 * that collects goals with no category. createRow saves an existing category only when it differs
 * from the cached copy.
 */
package app.manager;

import app.dao.CategoryDao;
import app.dao.Dependency;
import app.data.fields.FieldList;
import app.helpers.AppSettings;
import app.model.Category;
import app.model.Goal;
import app.model.TaskList2;
import app.model2.TaskStats;
import app.model3.ModelList;
import presenter.KeyedCache;
import presenter.ModelPresenter;

import java.util.Calendar;
import java.util.Objects;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * Repository for {@link CategoryDao} table data and {@link CategorySource}
 */
public final class CategoryRepository extends ModelPresenter<Category, CategoryDao> {

    public CategoryRepository(DataManager dm) {
        super(dm);
    }

    /**
     * Shorthand for creating category model entry
     */
    public Category newCategory() {
        return new Category();
    }

    /**
     * Create default category
     */
    public Category createDefault() {
        Category item = newCategory();
        // Id 0 marks the placeholder default: createRow hits a debug break on it and notifyChanged
        // refuses to save it.
        item.getRecord().getIdField().setValue((long) 0);
        item.getContent().getTitle().setValue(getContext().getString(R.string.category_null_title));
        return item;
    }

    /**
     * Removes category from local store
     */
    @Override
    public void delete(Category entry) {
        getComponent().getGoalCache().updateRange(entry.getId(), null);

        getStore().removeModel(entry);
    }

    /**
     * Find category by GID
     */
    public Category findCategory(Long id) {
        return getCategoryStore().find(id);
    }

    /**
     * Find category for goal
     */
    public Category findForGoal(Goal source) {
        if (source==null)
            return null;

        return findCategory(source.getCategory().getIdValue());
    }

    public TaskList2 getCategoryStore() {
        TaskList2 store = categorySource.get();
        // The sort mode is set on every call, so a changed setting applies without rebuilding the
        // cached list.
        store.setSortMode(AppSettings.getSortingCategories(getContext()));
        return store;
    }

    /**
     * Categories with summary
     * @see #getCategoryStore()
     */
    private CategorySource categorySource = new CategorySource();

    /**
     * Source for all categories
     */
    private class CategorySource extends KeyedCache<TaskList2> {

        private final String[] TABLES = new String[] {
                "categories",
                "goals"
        };

        @Override
        protected String[] getKeys() {
            return TABLES;
        }

        @Override
        protected TaskList2 create() {
            // The default category is added before the stored ones so it gets its own goal
            // summary.
            TaskList2 result = new TaskList2(new Category[]{createDefault()});
            result.addAll(getStore().cleanCategories());

            ModelList goals = getComponent().getGoalCache().getGoals();

            //calculate summary for a base category
            for (Category category: result) {
                Long s = category.getRecord().getId();
                // Id 0 is treated as no category. The default has id 0, so s becomes null, and a
                // goal whose category id is null or 0 also gives c null. Objects.equals(null,
                // null) is true, so those goals are counted under the default.
                if (s==0) s = null;

                TaskStats summary = category.getSummary();
                for (Goal current: (ModelList<Goal>)goals) {
                    Long c = current.getCategory().getId();
                    if (c!=null && c == 0)
                        c = null;

                    if (!Objects.equals(s, c))
                        continue;

                    //total goal and list count
                    summary.getTotal().setValue(summary.getTotalCount() + 1);
                    // Each matching goal raises total by one and raises exactly one of goals or
                    // lists, so total equals goals plus lists.
                    if (current.getGoalType().isGoal())
                        summary.getGoals().setValue(summary.getGoalCount() + 1);
                    else
                        summary.getLists().setValue(summary.getListCount() + 1);
                }
            }
            return result;
        }
    };

    @Override
    protected CategoryDao createStore(DataManager dm) {
        return new CategoryDao(dm);
    }

    @Override
    public Dependency createRow(Category item) {
        if (item.getRecord().hasId() && item.getRecord().getIdValue()==0)
            MainApp.debugBreak();

        Calendar now = Calendar.getInstance();

        // New rows get a created stamp. Existing rows return null when missing from the cache or
        // when diff finds no changed field, so nothing is written.
        if (item.isNew())
            item.getTimed().getCreated().setCalendar(now);
        else {
            Category source = findCategory(item.getId());
            if (source == null)
                return null;

            FieldList dependency = item.diff(source);
            if (dependency.isEmpty())
                return null;
        }
        // New and changed rows both get an updated stamp just before saving.
        item.getTimed().getUpdated().setCalendar(now);

        return getStore().save(item);
    }

    /**
     * Saves directly with no diff and no timestamps. It skips new rows, rows with a null id and
     * the id-0 default.
     */
    public void notifyChanged(Category category) {
        if (category.isNew()
                || category.getRecord().getIdField().isNull()
                || category.getRecord().getId().longValue()==0)
            return;

        getStore().save(category);
    }
}
