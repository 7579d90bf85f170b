package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.Intent;

import app.fragments.GoalTaskListFragment;
import app.fragments.TemplateDetailFragment;
import app.fragments.TemplateGoalListFragment;
import app.model.Goal;
import app.model.Template;
import app.tabs.TypedModelDetailActivity;

import org.ixvavel.android.R;

/**
 * Screen of one template: its details above the list of its goals; a goal opens its tasks in
 * place of the list, and back returns to the list.
 */
public class TemplateDetailActivity extends TypedModelDetailActivity<TemplateDetailFragment, Template> {

    public static void start(Activity activity, Template model) {
        Intent i = new Intent(activity, TemplateDetailActivity.class);
        i.putExtra("model", model);
        activity.startActivityForResult(i, 14);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_template_detail;
    }

    @Override
    protected TemplateDetailFragment createDetailFragment(Template model) {
        return TemplateDetailFragment.newInstance(model);
    }

    @Override
    protected void onModelCreated(Template model) {
        super.onModelCreated(model);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.template_goal_list_container, TemplateGoalListFragment.newInstance(model))
                .commit();
    }

    /**
     * Shows the tasks of a goal of this template in place of the goal list.
     */
    public void openGoal(Goal goal) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.template_goal_list_container,
                        GoalTaskListFragment.newGoalInstanceWithTemplate(goal, getDraftModel()))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }
}
