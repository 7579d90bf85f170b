/*
 * Collects the tasks that fall on one day and counts them as completed or pending as they are
 * added.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import app.clock.HumanClockDay;

public class DayBucket {
    private List<Task> items;
    private int completedCount = 0;
    private int pendingCount = 0;
    private HumanClockDay day;

    public DayBucket(HumanClockDay day) {
        this.day = day;
    }

    /**
     * Creates the list on first use, so a bucket that never receives a task holds no list.
     */
    private List<Task> ensureItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }


    /**
     * Synchronized so that concurrent adds keep the counters in step with the list. A task counts
     * as completed when its done field has a value.
     */
    public synchronized void addItem(Task tm) {
        if (tm.getDone().hasValue()) {
            completedCount++;
        } else {
            pendingCount++;
        }
        ensureItems().add(tm);
    }

    public int getPendingCount() {
        return pendingCount;
    }


    public HumanClockDay getDay() {
        return day;
    }


}
