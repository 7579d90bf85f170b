/*
 * Task list adapter for the goal shown in its GoalTaskListFragment, with grouping turned off.
 * createTaskItems picks its source from what the fragment holds: the bound template's imported
 * tasks filtered to this goal, the fragment's own task list for a bound catalog entry, or
 * otherwise the task cache's tasks for the goal. While a template or catalog entry is bound,
 * isLocked makes row clicks, selection, moves and isSelectable all refuse, so the list is
 * read-only.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.catalog.StoreDetailsView;
import app.fragments.GoalTaskListFragment;
import app.list2.ModelListAdapter;
import app.list2.TaskListAdapter;
import app.manager.TaskManager2;
import app.model.CategoryTaskGroup;
import app.model.Goal;
import app.model.Task;
import app.model.TaskList3;
import app.model.Template;
import jsonnode.JsonImporter;

public class FilteredListFragment extends TaskListAdapter
{

    public FilteredListFragment(GoalTaskListFragment fragment)
    {
        super(fragment);
        setGroupingEnabled(false);
    }

    @Override
    protected void onRowClick(final View v, final ModelListAdapter.ModelListItem t)
    {
        if(isLocked())
        {
            // do not open details when a template or catalog is bound
            return;
        }
        super.onRowClick(v, t);
    }

    @Override
    public boolean toggleSelectionAt(final int position)
    {
        if(isLocked())
        {
            // do not select any row when a template or catalog is bound
            return false;
        }
        return super.toggleSelectionAt(position);
    }

    public StoreDetailsView getSelectedCatalog()
    {
        return ((GoalTaskListFragment) getFragment()).getScenario();
    }

    @Override
    public boolean canMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        if(isLocked())
        {
            // editing is locked
            return false;
        }
        return super.canMove(viewHolder, target);
    }

    public Goal getSelectedScenario()
    {
        return ((GoalTaskListFragment) getFragment()).getModel();
    }

    @Override
    public boolean isSelectable()
    {
        if(isLocked())
        {
            // editing is locked
            return false;
        }
        return super.isSelectable();
    }

    @Override
    public CategoryTaskGroup createTaskItems()
    {
        // The goal is dereferenced in every branch below, so the fragment must hold a goal before
        // items are built.
        final Goal scenario = getSelectedScenario();
        final TaskManager2 dataManager = getDataSource().getTaskCache();
        final Template template = getSelectedTemplate();
        final StoreDetailsView catalog = getSelectedCatalog();

        // A template wins over a catalog entry when both are bound, because it is tested first.
        if(template != null)
        {
            // tasks of the template that belong to this goal
            final JsonImporter importer = getDataSource().getTemplateCache().getResource(template);
            ArrayList<Task> filtered = new ArrayList<>();
            // A missing importer or a null task array leaves the filtered list empty instead of
            // failing.
            if(importer != null && importer.getTasks() != null)
            {
                for(Task t: importer.getTasks())
                {
                    // Keeps a task only when its goal equals this goal's id; the call is made on
                    // the task's value, so each imported task needs a non-null goal.
                    if(t.getGoal().equals(scenario.getId()))
                    {
                        filtered.add(t);
                    }
                }
            }

            // The second task list is always empty here; only the first carries the filtered
            // tasks.
            return new CategoryTaskGroup(dataManager.getWeekStart(), new TaskList3(filtered), new TaskList3(new Task[0]), scenario.getId());
        }
        else if(catalog != null)
        {
            // tasks held by the fragment for the catalog entry
            final TaskList3 taskList = ((GoalTaskListFragment) getFragment()).getTaskList();
            // A null task list from the fragment falls back to an empty one, so the group is never
            // built on null.
            return new CategoryTaskGroup(dataManager.getWeekStart(), taskList != null ? taskList : new TaskList3(new Task[0]), new TaskList3(new Task[0]), scenario.getId());
        }
        else
        {
            // default, the goal's own tasks
            return dataManager.getTasksByCategory(scenario.getId());
        }
    }

    public Template getSelectedTemplate()
    {
        return ((GoalTaskListFragment) getFragment()).getTemplate();
    }

    /**
     * True as soon as either a template or a catalog entry is bound; onRowClick,
     * toggleSelectionAt, canMove and isSelectable all check it first.
     */
    public boolean isLocked()
    {
        return getSelectedTemplate() != null || getSelectedCatalog() != null;
    }

}
