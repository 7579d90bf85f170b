package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cydebex.api.ApiError;
import cydebex.api.ApiResponse;

import app.catalog.StoreDetailsView;
import app.goals.GoalListRequest;
import app.goals.GoalListResponse;
import app.goals.GoalTaskApi;
import app.goals.InstallResponse;
import app.goals.TaskListRequest;
import app.goals.TaskListResponse;
import app.model.Goal;
import app.model.GoalList2;
import app.model.MenuTab;
import app.model.TaskList3;
import app.scenario.Scenario;
import app.taskui.BaseFragment2;

import presenter.BatchCallback;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * Tab "scenario_view": the goals of one store scenario, the tasks of a picked goal, and the
 * install of the whole scenario into the local goals and tasks.
 */
public class ScenarioFragment extends BaseFragment2 {

    private GoalTaskApi api;
    private boolean installing = false;

    public static ScenarioFragment newInstance(MenuTab menuTab) {
        ScenarioFragment fragment = new ScenarioFragment();
        fragment.attachSaver(new ScenarioArgs(menuTab));
        return fragment;
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle savedInstanceState) {
        return new ScenarioArgs(savedInstanceState);
    }

    public ScenarioArgs getArgs() {
        return (ScenarioArgs) getSaver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setReady(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenario, container, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // After recreation the child manager restores the goal list or task list on its own.
        if (getChildFragmentManager().findFragmentById(R.id.scenario_container) == null) {
            loadGoals();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so repeated calls do not duplicate items.
        menu.clear();
        inflater.inflate(R.menu.tab_scenario_view, menu);
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_scenario_install) {
            installScenario();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.tab_scenarios);
    }

    /**
     * Back first leaves a goal's task list for the goal list.
     */
    @Override
    public boolean shouldHandleBack() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Null while the fragment has no activity to reach the store server through.
     */
    private GoalTaskApi getApi() {
        if (api == null && getActivity() != null) {
            api = new GoalTaskApi(MainApp.from(getActivity()).getStoreClient().getConnection());
        }
        return api;
    }

    /**
     * The scenario as the goal task list expects it; only its ids are known in this tab.
     */
    private StoreDetailsView createDetails() {
        StoreDetailsView details = new StoreDetailsView();
        details.getScenariogid().setValue(getArgs().getScenarioGid());
        details.getLinkey().setValue(getArgs().getLinkey());
        return details;
    }

    /**
     * Runs the action on the UI thread, or drops it when the activity is gone or finishing.
     */
    private void runOnUi(Runnable action) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(action);
    }

    private void showMessage(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
        }
    }

    private void loadGoals() {
        GoalTaskApi api = getApi();
        String scenarioId = getArgs().getScenarioGid();
        if (api == null || TextUtils.isEmpty(scenarioId)) {
            MainApp.logMissingModel();
            return;
        }

        api.goalList(scenarioId, new GoalListRequest(), (ApiError error, ApiResponse response) ->
                runOnUi(() -> onGoalsLoaded(error, response)));
    }

    private void onGoalsLoaded(ApiError error, ApiResponse response) {
        if (!isAdded()) {
            return;
        }
        if (error != null || !(response instanceof GoalListResponse)
                || ((GoalListResponse) response).getResult() == null) {
            showMessage(R.string.scenario_not_found);
            return;
        }

        GoalList2 goals = ((GoalListResponse) response).getResult();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.scenario_container, ScenarioGoalListFragment.newInstance(goals))
                .commitAllowingStateLoss();
    }

    /**
     * Called by the goal list of this tab: loads the goal's tasks and shows them above the goal
     * list, so back returns to the goals.
     */
    public void selectGoal(Goal goal) {
        GoalTaskApi api = getApi();
        if (api == null || goal == null) {
            return;
        }

        api.taskList(getArgs().getScenarioGid(), goal.getRecord().getGid(), new TaskListRequest(),
                (ApiError error, ApiResponse response) -> runOnUi(() -> onTasksLoaded(goal, error, response)));
    }

    private void onTasksLoaded(Goal goal, ApiError error, ApiResponse response) {
        if (!isAdded()) {
            return;
        }
        if (error != null || !(response instanceof TaskListResponse)
                || ((TaskListResponse) response).getResult() == null) {
            showMessage(R.string.scenario_not_found);
            return;
        }

        TaskList3 tasks = ((TaskListResponse) response).getResult();
        Fragment fragment = GoalTaskListFragment.newGoalInstanceWithScenario(goal, createDetails(), tasks);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.scenario_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Asks the server for the scenario release, links its category, goals and tasks into the
     * local data in the background, and keeps the scenario among the subscriptions.
     */
    public void installScenario() {
        GoalTaskApi api = getApi();
        String scenarioId = getArgs().getScenarioGid();
        // One install at a time.
        if (api == null || installing || TextUtils.isEmpty(scenarioId)) {
            return;
        }

        installing = true;
        api.install(scenarioId, null, (ApiError error, ApiResponse response) ->
                runOnUi(() -> onInstallLoaded(error, response)));
    }

    private void onInstallLoaded(ApiError error, ApiResponse response) {
        if (error != null || !(response instanceof InstallResponse)
                || ((InstallResponse) response).getResult() == null) {
            installing = false;
            showMessage(R.string.scenario_install_failed);
            return;
        }

        Scenario scenario = ((InstallResponse) response).getResult();
        getController().getSubscriptionCache().linkInBackground(scenario, new BatchCallback() {
            @Override
            public void run() {
                onInstalled();
            }
        }, null);
    }

    private void onInstalled() {
        installing = false;
        if (getActivity() == null) {
            return;
        }
        getController().getScenarioCache().createScenario(createDetails());
        showMessage(R.string.scenario_installed);
    }

    /**
     * The tab model carries the scenario ids under "scenario_gid" and "scenario_linkey", as
     * TabbedActivity.openScenario stores them.
     */
    public static class ScenarioArgs extends ModelState {
        public ScenarioArgs(Bundle savedInstanceState) {
            super(savedInstanceState);
        }

        public ScenarioArgs(MenuTab menuTab) {
            super(menuTab);
        }

        public String getScenarioGid() {
            return getModel().getSettings().getString("scenario_gid", null);
        }

        public String getLinkey() {
            return getModel().getSettings().getString("scenario_linkey", null);
        }
    }
}
