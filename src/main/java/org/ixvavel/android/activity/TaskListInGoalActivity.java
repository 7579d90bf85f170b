/*
 * Lists the tasks of one goal in a GoalTaskListFragment and makes new tasks created on this screen
 * belong to that goal. The goal comes from the "model" extra on first start and from the saved
 * state after that. The fragment is found by the inherited fragmentTag both when it is added and
 * when it is handed to the base class as the secondary controller; there is no primary controller.
 */
package org.ixvavel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.callbacks.ListCallbacks;
import app.fragments.GoalTaskListFragment;
import app.model.Goal;
import app.model.Task;
import app.tabs.BaseActivity2;
import app.todo.model.ContentItem;

import quickbar.ListPresenter;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * The tasks of one goal, with the quick bar adding tasks to that goal.
 */
public class TaskListInGoalActivity extends BaseActivity2 {

    private static final String GOAL_KEY = "goal";
    private Goal goal;

    public static void start(Context context, Goal goal) {
        Intent intent = new Intent(context, TaskListInGoalActivity.class);
        intent.putExtra("model", goal);
        context.startActivity(intent);
    }

    @Override
    protected ListPresenter createPrimaryController() {
        // No primary controller; the list fragment serves as the secondary one.
        return null;
    }

    @Override
    protected ListCallbacks createSecondaryController() {
        return getTaskListFragment();
    }

    /**
     * New tasks go to this goal.
     */
    @Override
    public void applyDefaults(ContentItem item) {
        // Only Task items get the goal id, and only once a goal has been loaded; other items go to
        // super unchanged.
        if (item instanceof Task && goal != null) {
            ((Task) item).getGoal().setId(goal.getId());
        }
        super.applyDefaults(item);
    }

    public GoalTaskListFragment getTaskListFragment() {
        // Null until onCreate has added the fragment, and stays null when no goal was found.
        return (GoalTaskListFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same content as the tag screen: toolbar, list container, FAB and quick bar.
        setContentView(R.layout.activity_task_list_in_tag);
        // On recreation the saved goal takes precedence over the intent extra.
        if (savedInstanceState != null) {
            goal = savedInstanceState.getParcelable(GOAL_KEY);
        } else if (getIntent() != null) {
            goal = getIntent().getParcelableExtra("model");
        }
        // Without a goal the screen stays empty: neither a title nor a fragment is set.
        if (goal == null) {
            MainApp.logError("Goal is null");
            return;
        }
        setTitle(goal.getTitle());
        // On recreation the fragment manager restores the fragment, so it is added only when
        // absent.
        if (getTaskListFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, GoalTaskListFragment.newGoalInstance(goal), fragmentTag)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Put in before super so the goal is part of the bundle the system keeps.
        outState.putParcelable(GOAL_KEY, goal);
        super.onSaveInstanceState(outState);
    }
}
