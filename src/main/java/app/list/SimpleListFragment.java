/*
 * Flat task list for the tag record held by a TagTaskListFragment: createTaskItems asks the task
 * cache for the tasks grouped under that record's id.
 */
package app.list;

import app.fragments.TagTaskListFragment;
import app.list2.TaskListAdapter;
import app.model.LinkedTaskGroup;
import app.model.TagRecord;
import app.model3.Model;

/**
 * Task list for the tag selected in the owning fragment.
 */
public class SimpleListFragment extends TaskListAdapter
{

    public SimpleListFragment(TagTaskListFragment fragment)
    {
        super(fragment);
        setGroupingEnabled(false);
    }

    public TagRecord getSelectedEntry()
    {
        return ((TagTaskListFragment) getFragment()).getTagRecord();
    }

    @Override
    public LinkedTaskGroup createTaskItems()
    {
        // Only the Model id is used, and the fragment must already hold a tag record since getId
        // is called on it directly.
        final Model entry = getSelectedEntry();

        return getDataSource().getTaskCache().getTasksByProject(entry.getId());
    }
}
