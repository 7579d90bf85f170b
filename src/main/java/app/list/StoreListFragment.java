/*
 * Data list adapter that shows the note tasks from the settings as plain rows. createLoader hands
 * the base class a StoreListLoader, whose create reads the note task list from getSettings.
 * fillItems then turns each task returned by createTaskItems into one row, with no headers or
 * grouping.
 */
package app.list;

import java.util.List;

import app.list2.BaseListAdapter;
import app.list2.TaskListAdapter;
import app.manager.TaskManager2;
import app.model.Task;
import app.model.TaskList3;
import app.taskui.TaskListFragment;
import loader.TaskListLoader;

public class StoreListFragment extends DataListAdapter
{
    public StoreListFragment(TaskListFragment fragment)
    {
        super(fragment);
    }

    @Override
    protected TaskListLoader createLoader(final TaskManager2 dataManager)
    {
        return new StoreListLoader(dataManager);
    }

    @Override
    protected void fillItems(List<BaseListAdapter.Section> items)
    {
        for(Task t: createTaskItems().getAllTasks())
        {
            // One row per task, in the order getAllTasks returns them.
            items.add(TaskListAdapter.createRowHolder(t, 0));
        }
    }

    /**
     * Loads the notes through the task store.
     */
    static class StoreListLoader extends TaskListLoader
    {
        public StoreListLoader(final TaskManager2 dataProvider)
        {
            super(dataProvider);
        }

        @Override
        protected TaskList3 create()
        {
            // The task manager passed to the constructor only goes to the base loader; the list
            // itself comes from the settings.
            return getSettings().getNoteTasks();
        }
    }

}
