/*
 * Loads the tasks tagged with the current category that have no parent, through the task store;
 * setCategoryId marks the list dirty only when the id changes.
 */
package loader;

import app.manager.TaskManager2;
import app.model.TaskList3;
import app.util.Objects2;

public class CategoryTaskLoader extends TaskListLoader {
    private Long categoryId;

    public CategoryTaskLoader(TaskManager2 taskCache) {
        super(taskCache);
    }

    @Override
    protected TaskList3 create() {
        return getSettings().getTasksByTagWithoutParent(categoryId);
    }

    public void setCategoryId(Long categoryId) {
        if (Objects2.equal(this.categoryId, categoryId))
            return;

        this.categoryId = categoryId;
        markDirty();
    }
}
