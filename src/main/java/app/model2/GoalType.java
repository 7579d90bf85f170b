package app.model2;

import app.data.records.EnumColumn;

/**
 * Kind of a goal: 1000 a goal with a deadline, 0 a simple list. The order of VALUES follows the
 * R.array.goal_type labels.
 */
public class GoalType extends EnumColumn {

    public static final int GOAL = 1000;
    public static final int LIST = 0;

    public static final int[] VALUES = new int[]{
            GOAL,
            LIST,
    };

    public GoalType() {
        super("goalType");
    }

    @Override
    public Integer getDefaultValue() {
        return GOAL;
    }

    @Override
    public int[] getAllowedValues() {
        return VALUES;
    }

    /**
     * No type (a template goal may name none) means the default kind, as clearValue does.
     */
    @Override
    public void setValue(Integer value) {
        super.setValue(value == null ? getDefaultValue() : value);
    }

    public void init() {
        setValue(getDefaultValue());
    }

    /**
     * Moves to the next kind, wrapping after the last one.
     */
    public void selectNext() {
        int index = getIndex();
        setValue(VALUES[(index + 1) % VALUES.length]);
    }

    public boolean isGoal() {
        return hasValue() && getValue() == GOAL;
    }

    public boolean isSimple() {
        return hasValue() && getValue() == LIST;
    }

    /**
     * Only goals carry a deadline.
     */
    public boolean hasDeadline() {
        return isGoal();
    }

    /**
     * Goals and simple lists alike keep motivation reminder times (the default goal may be either).
     */
    public boolean isRepeating() {
        return isGoal() || isSimple();
    }
}
