/*
 * Sorts one list's undone tasks into deadline groups and a schedule group, then adds tasks from a
 * second list whose goal id matches the given id. Tasks come from the parent's getUndoneTasks and
 * are placed by the deadline status bits they carry for today. Each bucket is stored under a fixed
 * key with putGroup.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import app.clock.HumanClockDay;
import app.model2.DayField;
import app.model3.ModelList;

/**
 * System-type tasks skip the deadline check and go straight to the schedule bucket.
 */
public class CategoryTaskGroup extends TaskGroups {

    private Long categoryId;

    public CategoryTaskGroup(
            int sortMode,
            TaskList3 items,
            TaskList3 items2,
            Long categoryId) {
        super(sortMode, items);
        this.categoryId = categoryId;

        HumanClockDay today = HumanClockDay.now();
        List<Task> nullDeadline = new ArrayList<>();
        List<Task> overdue = new ArrayList<>();
        List<Task> todayList = new ArrayList<>();
        List<Task> future = new ArrayList<>();
        List<Task> schedule = new ArrayList<>();

        for (Task task : getUndoneTasks()) {
            if (task.getTaskType().isSystemType()) {
                schedule.add(task);
                continue;
            }

            // status bits: 4 today, 1 or 2 overdue, 8 or 16 later
            int status = task.getDeadline().statusOf(today);
            // Today is tested first, so a status that has the today bit plus an overdue or later
            // bit lands in today. A status with none of the five bits falls through to
            // null_deadline.
            if (DayField.hasFlag(status, 4))
                todayList.add(task);
            else if (DayField.hasFlag(status, 1) || DayField.hasFlag(status, 2))
                overdue.add(task);
            else if (DayField.hasFlag(status, 8) || DayField.hasFlag(status, 16))
                future.add(task);
            else
                nullDeadline.add(task);
        }

        putGroup("null_deadline", nullDeadline);
        putGroup("overdue", overdue);
        putGroup("today", todayList);
        putGroup("future", future);

        ModelList<Task> categoryList = getScheduleTasks();
        // categoryId must be non-null because equals is called on it. Each matching task joins
        // both the parent's schedule task list and the schedule group, and that group is stored
        // only after this loop so it holds them.
        for (Task task : items2) {
            if (categoryId.equals(task.getGoal().getId())) {
                categoryList.add(task);
                schedule.add(task);
            }
        }

        putGroup("schedule", schedule);
    }
}
