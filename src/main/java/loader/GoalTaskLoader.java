/*
 * Loads tasks for the current goal id through getTasksForTag; setGoalId marks the list dirty only
 * when the id changes.
 */
package loader;

import app.manager.TaskManager2;
import app.model.TaskList3;
import app.util.Objects2;

public class GoalTaskLoader extends TaskListLoader {
    private Long goalId;

    public GoalTaskLoader(TaskManager2 taskCache) {
        super(taskCache);
    }

    @Override
    protected TaskList3 create() {
        return getSettings().getTasksForTag(goalId);
    }

    public void setGoalId(Long goalId) {
        if (Objects2.equal(this.goalId, goalId))
            return;

        this.goalId = goalId;
        markDirty();
    }
}
