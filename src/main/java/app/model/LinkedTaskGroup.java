/*
 * Same grouping of undone tasks as the category version, but tasks from the second list are chosen
 * when their attachments, queried through the data manager, contain the link id. Matching tasks go
 * into both the parent's schedule task list and the schedule group.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import app.clock.HumanClockDay;
import app.manager.DataManager;
import app.model2.DayField;
import app.model3.ModelList;

public class LinkedTaskGroup extends TaskGroups {

    private Long linkId;

    public LinkedTaskGroup(
            DataManager manager,
            int sortMode,
            TaskList3 items,
            TaskList3 items2,
            Long categoryId) {
        super(sortMode, items);
        // The categoryId argument is kept as linkId, the id searched for among each second-list
        // task's attachments.
        this.linkId = categoryId;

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
            // Today is tested first. A status with none of the five bits goes to null_deadline.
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

        ModelList<Task> linkedList = getScheduleTasks();
        for (Task task : items2) {
            // Runs one attachment query per task of items2. A non-null findById means the task
            // links to linkId.
            if (task.getAttachmentQuery().queryAttachmentsFor(manager).findById(linkId) != null) {
                linkedList.add(task);
                schedule.add(task);
            }
        }

        // Stored after the loop, so the group holds both the system-type undone tasks and the
        // linked tasks.
        putGroup("schedule", schedule);
    }
}
