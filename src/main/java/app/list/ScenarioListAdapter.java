/*
 * Shows the goals of the scenario held by a ScenarioGoalListFragment, with swiping, moving and
 * selection all turned off. A row click forwards the goal to the parent ScenarioFragment.
 * getCategoryStore builds a statistics list only from goals that carry a statistic value.
 */
package app.list;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.ScenarioFragment;
import app.fragments.ScenarioGoalListFragment;
import app.list2.GoalListAdapter;
import app.list2.ModelListAdapter.ModelListItem;
import app.model.Goal;
import app.model.GoalList2;
import app.model.GoalStat;
import app.model.GoalStatList;
import app.model3.ModelList;

public class ScenarioListAdapter extends GoalListAdapter {
    public ScenarioListAdapter(ScenarioGoalListFragment fragment) {
        super(fragment);
    }

    @Override
    protected void onRowClick(View view, ModelListItem item) {
        // Rows that are not goal rows are ignored.
        if (!(item instanceof GoalListAdapter.GoalItem)) return;

        final Goal r = ((GoalListAdapter.GoalItem) item).getModel();

        Fragment fragment = getFragment().getParentFragment();
        // Nothing happens when the parent fragment is not a ScenarioFragment.
        if (fragment instanceof ScenarioFragment) {
            ((ScenarioFragment) fragment).selectGoal(r);
        }
    }

    @Override
    public boolean isSwipeable(RecyclerView.ViewHolder viewHolder) {
        return false;
    }

    @Override
    public boolean canMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public GoalList2 getCurrentGoals() {
        getScenarios();

        final GoalList2 current = getScenarios();
        // A null scenario becomes an empty list, so callers can iterate without a null check.
        return (current == null) ?
                new GoalList2(new Goal[0]) :
                current;
    }

    @Override
    public GoalStatList getCategoryStore() {
        final ModelList activeGoals = getCurrentGoals();
        final GoalStatList statList = new GoalStatList(new GoalStat[0]);

        for (Goal cat : (ModelList<Goal>) activeGoals)
            if (cat.getStatistic().hasValue()) {
                final GoalStat stat = (GoalStat) cat.getStatistic().getValue();
                stat.getRecord().setId(cat.getId());
                statList.add(stat);
            }

        return statList;
    }

    public GoalList2 getScenarios() {
        return ((ScenarioGoalListFragment) getFragment()).getScenario();
    }
}
