/*
 * Groups tasks like TaskGroups but keeps only tasks whose deadline status for the given day
 * carries flag 4, the same test DayRange uses.
 */
package app.model;

import app.clock.HumanClockDay;
import app.model2.DayField;

public class DayTaskGroups extends TaskGroups {

    private final HumanClockDay day;
    public DayTaskGroups(int sortMode, TaskList3 tasks, HumanClockDay day) {
        super(sortMode, tasks, new TaskFilter() {
            @Override
            public boolean accept(Task task) {
                // Reads the constructor parameter and not the field, because the field is assigned
                // only after super returns and the filter runs inside super.
                return DayField.hasFlag(task.getDeadline().statusOf(day), 4);
            }
        });

        this.day = day;
    }
}
