/*
 * Edits a template through the inherited model-detail flow and adds a second container below it
 * that shows the template's goals. That goal list is added once the base class reports the model
 * in onModelCreated. Opening a goal replaces the container with the goal's tasks and puts that
 * page on the back stack, so back first pops the page and finishes the screen only when the stack
 * is empty. The menu adds applying the template and saving it to a file, both acting on the
 * current draft.
 */
package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import app.fragments.GoalTaskListFragment;
import app.fragments.TemplateDetailFragment;
import app.fragments.TemplateGoalListFragment;
import app.model.Goal;
import app.model.Template;
import app.tabs.TypedModelDetailActivity;

import org.ixvavel.android.R;

import presenter.ProcessCallback;

/**
 * Screen of one template: its details above the list of its goals; a goal opens its tasks in
 * place of the list, and back returns to the list.
 */
public class TemplateDetailActivity extends TypedModelDetailActivity<TemplateDetailFragment, Template> {

    /**
     * Started for a result with request code 14, with the template in the "model" extra.
     */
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
    protected int getMenuResId() {
        return R.menu.menu_template_detail;
    }

    /**
     * Turns on the save-to-file menu entry handled in onOptionsItemSelected.
     */
    @Override
    protected boolean isSaveToFileVisible() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_apply_template:
                applyTemplate();
                return true;
            case R.id.menu_save_to_file:
                // Save-to-file opens the template cache's edit dialog with the draft rather than
                // the stored model, so unsaved edits are included.
                getSettings().getTemplateCache().showEditDialog(this, getDraftModel(), null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the goals and tasks of this template in the background, then tells the user.
     */
    private void applyTemplate() {
        // The toast runs from the callback passed to the cache, after its work completes; null is
        // passed as the last argument.
        getSettings().getTemplateCache().reorderTasksAsync(getDraftModel(), new ProcessCallback() {
            @Override
            public void run() {
                Toast.makeText(TemplateDetailActivity.this, R.string.template_apply_success, Toast.LENGTH_LONG).show();
            }
        }, null);
    }

    @Override
    protected TemplateDetailFragment createDetailFragment(Template model) {
        return TemplateDetailFragment.newInstance(model);
    }

    @Override
    protected void onModelCreated(Template model) {
        super.onModelCreated(model);
        // Adds the goal list for the created model; replace keeps a single list in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.template_goal_list_container, TemplateGoalListFragment.newInstance(model))
                .commit();
    }

    /**
     * Shows the tasks of a goal of this template in place of the goal list.
     */
    public void openGoal(Goal goal) {
        // Putting the page on the back stack lets back return to the goal list; the draft is
        // passed so the task list refers to the template as it is being edited.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.template_goal_list_container,
                        GoalTaskListFragment.newGoalInstanceWithTemplate(goal, getDraftModel()))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Checks the support fragment manager, which holds the goal pages; the activity itself
        // closes only when none are left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }
}
