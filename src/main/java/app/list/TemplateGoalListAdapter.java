/*
 * Presents a template's goals as a read-only list. Row clicks hand the goal to the hosting
 * TemplateDetailActivity, while selection and drag-moving are switched off. Goals and their
 * category stats are read from the template cache's importer for the fragment's template, and an
 * empty list stands in whenever nothing is cached.
 */
package app.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.TemplateGoalListFragment;
import app.list2.GoalListAdapter;
import app.list2.ModelListAdapter;
import app.model.Goal;
import app.model.GoalList2;
import app.model.GoalStat;
import app.model.GoalStatList;
import app.model.Template;

import jsonnode.JsonImporter;

import org.ixvavel.android.activity.TemplateDetailActivity;

public class TemplateGoalListAdapter extends GoalListAdapter
{

    public TemplateGoalListAdapter(TemplateGoalListFragment fragment)
    {
        super(fragment);
    }

    @Override
    protected void onRowClick(final View view, final ModelListAdapter.ModelListItem item)
    {
        // Rows that are not goal items do nothing on click.
        if(!(item instanceof GoalListAdapter.GoalItem)) return;
        final Goal goal = ((GoalListAdapter.GoalItem) item).getModel();

        FragmentActivity activity = getFragment().getActivity();
        // Any other host activity ignores the click.
        if(activity instanceof TemplateDetailActivity) ((TemplateDetailActivity) activity).openGoal(goal);
    }

    @Override
    public boolean toggleSelectionAt(final int position)
    {
        // Always false, so no row can become selected.
        return false;
    }

    @Override
    public boolean canMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        return false;
    }

    @Override
    public boolean isSelectable()
    {
        return false;
    }

    @Override
    public GoalList2 getCurrentGoals()
    {
        final Template s = getTemplate();
        final JsonImporter importer = getDataSource().getTemplateCache().getResource(s);
        // A missing importer and an importer without goals both end up as an empty list, so
        // callers never receive null.
        GoalList2 goals = importer != null && importer.getGoals() != null
                ? importer.getGoals()
                : null;
        if(goals == null)
        {
            goals = new GoalList2(new Goal[0]);
        }
        return goals;
    }

    @Override
    public GoalStatList getCategoryStore()
    {
        final Template s = getTemplate();
        final JsonImporter importer = getDataSource().getTemplateCache().getResource(s);
        // The importer may still return a null binding, which the check below turns into an empty
        // list.
        GoalStatList stats = importer != null
                ? importer.getBinding()
                : null;
        if(stats == null)
        {
            stats = new GoalStatList(new GoalStat[0]);
        }
        return stats;
    }

    public Template getTemplate()
    {
        // The cast relies on the adapter being built with a TemplateGoalListFragment.
        return ((TemplateGoalListFragment) getFragment()).getTemplate();
    }

}
