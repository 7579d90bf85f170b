/*
 * Groups not-done tasks into no-deadline, overdue, today and future buckets against a given day,
 * defaulting to now, and passes a null filter to the parent.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import app.clock.HumanClockDay;
import app.model2.DayField;

public class DeadlineTaskGroup extends TaskGroups {

    public DeadlineTaskGroup(int sortMode, TaskList3 items) {
        this(sortMode, items, HumanClockDay.now());
    }

     public DeadlineTaskGroup(int sortMode, TaskList3 items, HumanClockDay today) {
        super(sortMode, items, null);
        List<Task> noDeadlines = new ArrayList<>();
        List<Task> overdue = new ArrayList<>();
        List<Task> todayList = new ArrayList<>();
        List<Task> future = new ArrayList<>();

        for (Task task : getNotDoneTasks()) {
            // Empty deadlines are set aside before statusOf is called, so only dated tasks are
            // classified by status bits.
            if (task.getDeadline().isEmpty()) {
                noDeadlines.add(task);
                continue;
            }

            // status bits: 4 today, 1 or 2 overdue, 8 or 16 later
            int status = task.getDeadline().statusOf(today);
            // Today wins when several bits are set. A dated task with none of the five bits joins
            // no group.
            if (DayField.hasFlag(status, 4))
                todayList.add(task);
            else if (DayField.hasFlag(status, 1) || DayField.hasFlag(status, 2))
                overdue.add(task);
            else if (DayField.hasFlag(status, 8) || DayField.hasFlag(status, 16))
                future.add(task);
        }

        putGroup("no_deadlines", noDeadlines);
        putGroup("overdue", overdue);
        putGroup("today", todayList);
        putGroup("future", future);
    }
}
