/*
 * Holds a repeat condition together with the deadline selected for it, both set once in the
 * constructor and exposed through getters.
 */
package app.model;

import app.clock.HumanClockDeadline;

public class LabeledSelection {

    private final HumanClockDeadline selection;
    private final RepeatCondition task;

    public LabeledSelection(RepeatCondition task, HumanClockDeadline date) {
        this.task = task;
        this.selection = date;
    }

    public HumanClockDeadline getSelection() {
        return selection;
    }

    public RepeatCondition getTask() {
        return task;
    }
}
