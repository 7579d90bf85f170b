/*
 * Goal list adapter whose goals and per-goal stats are fetched through the data source, from its
 * goal cache and goal stat cache, each time the getters are called.
 */
package app.list;

import app.fragments.GoalListFragment;
import app.list2.GoalListAdapter;
import app.model.GoalList2;
import app.model.GoalStatList;

public class ModelListFragment extends GoalListAdapter
{

    public ModelListFragment(GoalListFragment fragment)
    {
        super(fragment);
    }

    @Override
    public GoalList2 getCurrentGoals()
    {
        return getDataSource().getGoalCache().getGoals();
    }

    @Override
    public GoalStatList getCategoryStore()
    {
        return getDataSource().getGoalStatCache().getStats();
    }

}
