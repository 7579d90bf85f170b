/*
 * Shows every task as one flat list of rows and reports a listing event once. The loader handed to
 * the base adapter returns the full task table, and fillItems turns each task into one row, in
 * table order.
 */
package app.list;

import java.util.List;

import app.list2.BaseListAdapter.Section;
import app.manager.TaskManager2;
import app.model.Task;
import app.model.TaskList3;
import app.model3.ModelList;
import app.taskui.TaskListFragment;
import loader.TaskListLoader;

public class AllTasksListAdapter extends DataListAdapter {
    /**
     * Set by the first fill that finds at least one task, so the listing event fires at most once
     * per adapter instance.
     */
    private boolean loaded = false;

    public AllTasksListAdapter(TaskListFragment fragment) {
        super(fragment);
    }

    @Override
    protected TaskListLoader createLoader(TaskManager2 model) {
        return new AllTasksLoader(model);
    }

    @Override
    protected void fillItems(List<Section> holders) {
        final ModelList list = createTaskItems().getAllTasks();

        for (Task item : (ModelList<Task>) list) {
            holders.add(createRowHolder(item, 0));
        }

        // An empty result leaves the flag unset, so the event can still fire on a later fill that
        // finds a task.
        if (list.size() >= 1 && !loaded) {
            loaded = true;
            getDataSource().getEventTracker().trackTasksListed();
        }
    }

    static class AllTasksLoader extends TaskListLoader {
        public AllTasksLoader(TaskManager2 model) {
            super(model);
        }

        @Override
        protected TaskList3 create() {
            return getDatabase().getTasks();
        }
    }

}
