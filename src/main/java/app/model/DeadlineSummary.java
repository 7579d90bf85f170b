/*
 * Groups not-done tasks into overdue, today and future buckets for a given day, which defaults to
 * the current day. The parent receives a filter built from isDue, getNotDoneTasks yields the tasks
 * to classify, and the three getters read the groups back by key.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import app.clock.HumanClockDay;
import app.model2.DayField;

public class DeadlineSummary extends TaskGroups {

    public DeadlineSummary(int sortMode, TaskList3 items) {
        this(sortMode, items, HumanClockDay.now());
    }

    public DeadlineSummary(int sortMode, TaskList3 items, HumanClockDay day) {
        // The lambda captures day, so the parent's filter judges tasks against the same day as the
        // buckets.
        super(sortMode, items, task -> isDue(day, task));
        List<Task> overdue = new ArrayList<>();
        List<Task> todayList = new ArrayList<>();
        List<Task> future = new ArrayList<>();

        for (Task task : getNotDoneTasks()) {
            // status bits: 4 today, 1 or 2 overdue, 8 or 16 later
            int status = task.getDeadline().statusOf(day);
            // There is no fallback bucket here, so a task with none of the five bits joins no
            // group.
            if (DayField.hasFlag(status, 4))
                todayList.add(task);
            else if (DayField.hasFlag(status, 1) || DayField.hasFlag(status, 2))
                overdue.add(task);
            else if (DayField.hasFlag(status, 8) || DayField.hasFlag(status, 16))
                future.add(task);
        }

        putGroup("overdue", overdue);
        putGroup("today", todayList);
        putGroup("future", future);
    }

    /**
     * Returns true for the today bit, either overdue bit or bit 8, and false for a status whose
     * only bit is 16.
     */
    private static boolean isDue(HumanClockDay day, Task task) {
        int status = task.getDeadline().statusOf(day);
        return DayField.hasFlag(status, 4)
                || DayField.hasFlag(status, 1)
                || DayField.hasFlag(status, 2)
                || DayField.hasFlag(status, 8);
    }

    public TaskList3 getFuture() {
        return getGroup("future");
    }

    public TaskList3 getOverdue() {
        return getGroup("overdue");
    }

    public TaskList3 getToday() {
        return getGroup("today");
    }
}
