/*
 * Shows the goals of one scenario list, passed in the fragment arguments under
 * "scenario_goal_list". The list is read back when the presenter is created, so getScenario
 * returns null until createPresenter has run.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.helpers.ModelArguments;
import app.list.ScenarioListAdapter;
import app.model.GoalList2;

import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

public class ScenarioGoalListFragment
        extends BaseModelsFragment<ScenarioListAdapter>{

    private GoalList2 scenario;

    public static ScenarioGoalListFragment newInstance(GoalList2 scenario) {
        ScenarioGoalListFragment f = new ScenarioGoalListFragment();

        Bundle b = new Bundle();

        b.putParcelable("scenario_goal_list", scenario);

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        return inflater.inflate(R.layout.fragment_scenario_run_goal_list, container, false);
    }

    @Override
    protected ScenarioListAdapter createPresenter() {

        // Read before the adapter is built, since the adapter receives this fragment and can reach
        // the scenario through getScenario.
        scenario = ModelArguments.getScenarioGoalListFromFragment(this);
        return new ScenarioListAdapter(this);
    }

    public GoalList2 getScenario() {
        return this.scenario;
    }
}
