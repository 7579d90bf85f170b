/*
 * Supplies task rows for a list fragment through a loader that each subclass defines.
 * createTaskItems builds the loader on its first call and reuses it afterwards. It wraps the
 * loader's list in a DeadlineTaskGroup, using the fragment's sort value as the mode.
 */
package app.list;

import app.manager.TaskManager2;
import app.list2.TaskListAdapter;
import app.model.DeadlineTaskGroup;
import app.model.TaskList3;
import app.taskui.TaskListFragment;
import loader.TaskListLoader;

/**
 * Abstract adapter implementation with reusable data.
 */
public abstract class DataListAdapter extends TaskListAdapter {
    /**
     * Created by createLoader on the first createTaskItems call and kept afterwards, so the
     * TaskManager2 passed on that first call stays bound to it.
     */
    private TaskListLoader loader;

    public DataListAdapter(TaskListFragment fragment) {
        super(fragment);
    }

    @Override
    protected void setGroupFlags(int flags) {
        ((TaskListFragment) getFragment()).setDisplayMode(flags);
    }

    protected abstract TaskListLoader createLoader(TaskManager2 model);

    @Override
    public DeadlineTaskGroup createTaskItems() {
        final TaskManager2 m = getDataSource().getTaskCache();
        if (loader == null) loader = createLoader(m);

        final TaskList3 list = loader.get();
        return new DeadlineTaskGroup(getMode(), list);
    }

    @Override
    protected int getGroupFlags() {
        return ((TaskListFragment) getFragment()).getSortOrder();
    }

    @Override
    public int getMode() {
        return ((TaskListFragment) getFragment()).getSortValue();
    }

}
