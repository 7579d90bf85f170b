/*
 * Lists the tasks of the goal shown by a GoalTasksTab, with grouping turned off. Its loader starts
 * from the tag-based task list in settings and appends every database task whose goal id matches.
 */
package app.list;

import app.fragments.GoalTasksTab;
import app.manager.TaskManager2;
import app.model.Goal;
import app.model.Task;
import app.model.TaskList3;
import app.model3.ModelList;
import loader.TaskListLoader;

public class ItemDataAdapter extends DataListAdapter {
    public ItemDataAdapter(GoalTasksTab fragment) {
        super(fragment);
        setGroupingEnabled(false);
    }

    @Override
    protected TaskListLoader createLoader(TaskManager2 model) {
        // The goal id is read once here, because the base adapter keeps the first loader it
        // creates.
        return new ItemLoader(model, getItem().getRecord().getId());
    }

    public Goal getItem() {
        return ((GoalTasksTab) getFragment()).getGoal();
    }

    static class ItemLoader extends TaskListLoader {
        private final Long itemId;

        public ItemLoader(TaskManager2 model, Long tagId) {
            super(model);
            this.itemId = tagId;
        }

        @Override
        protected TaskList3 create() {
            final TaskList3 list = getSettings().getTasksByTagWithoutParent(itemId);
            final ModelList<Task> taskList = getDatabase().getTasks();

            for (Task t : taskList)
                if (itemId.equals(t.getGoal().getId()))
                    list.add(t);

            return list;
        }
    }
}
