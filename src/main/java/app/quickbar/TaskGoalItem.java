/*
 * Quick-bar button (flag 2048) that links a task to a goal. A click opens the goal chooser, keeps
 * the selected id only if the goal cache still finds it, and otherwise clears the task's goal,
 * then refreshes this item. The label shows the linked goal's title.
 */
package app.quickbar;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.helpers.GoalDialogs;
import app.host.QuickBarHost;
import app.model.Goal;
import app.model.Task;

import org.ixvavel.android.R;

public class TaskGoalItem
        extends TaskQuickBarItem {

    public TaskGoalItem(QuickBarHost host) {
        super(host, 2048, R.id.quick_bar_task_goal_button);
    }

    @Override
    protected void onTaskClicked(final Task task) {
        final GoalDialogs.GoalCallback callback = new GoalDialogs.GoalCallback() {
            @Override
            public void onGoalSelected(final Goal goal) {
                Long goalId = goal.getId();
                // A null id, or an id the goal cache cannot find, resets the task's goal instead
                // of storing that id.
                if (null != goalId && null != TaskGoalItem.this.getSettings().getGoalCache().getGoals().find(goalId)) {
                    task.getGoal().setId(goalId);
                } else {
                    task.getGoal().resetValues();
                }
                TaskGoalItem.this.refresh();
            }
        };

        GoalDialogs.showGoalChooser(getHost().getHostActivity(), callback);
    }

    @Override
    protected void updateTaskView(final Task task) {
        final TextView view = getView().findViewById(R.id.quick_bar_task_goal_value);
        final Long goalId = task.getGoal().getId();

        Goal goal = getSettings().getGoalCache().getGoals().find(goalId);
        String goalName = "";
        // Only a found goal with an id above zero counts as linked; anything else leaves the label
        // empty and hidden.
        if (null != goal && goal.getId() > 0) {
            goalName = goal.getTitle();
        }

        view.setVisibility(TextUtils.isEmpty(goalName) ? View.GONE : View.VISIBLE);
        view.setText(goalName);
    }
}
