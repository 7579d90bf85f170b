package app.model2;

import app.data.records.EnumColumn;

public class RepeatType extends EnumColumn {

    /**
     * The accepted values. The default of -1 is outside them, so no mode check matches it.
     */
    public static final int[] values = new int[]{
            0,
            1,
            2,
            3,
            4,
            5,
    };

    public RepeatType(String attrName) {
        super(attrName);
    }

    @Override
    public Integer getDefaultValue() {
        return -1;
    }

    @Override
    public int[] getAllowedValues() {
        return values;
    }

    /**
     * Periodic means modes 2 to 5. Modes 0 and 1 are not periodic.
     */
    public boolean isPeriodic() {
        return isModeTwo()
                || isModeThree()
                || isModeFour()
                || isModeFive();
    }

    public boolean isModeOne() {
        return hasValue()
                && getValue() == 1;
    }

    public boolean isModeTwo() {
        return hasValue()
                && getValue() == 2;
    }

    public boolean isModeThree() {
        return hasValue()
                && getValue() == 3;
    }

    public boolean isModeFour() {
        return hasValue()
                && getValue() == 4;
    }

    public boolean isModeFive() {
        return hasValue()
                && getValue() == 5;
    }

    /**
     * A known mode is set (the default -1 is none).
     */
    public boolean isActive() {
        return getIndex() >= 0;
    }

    // As a tab type (MenuTab): 0 plain tab, 1 view opened from a parent tab, 2 goal, 3 task,
    // 4 category and 5 tag tabs.

    public boolean isSystem() {
        return isModeOne();
    }

    public boolean isInternal() {
        return isModeOne();
    }

    /**
     * Only the tabs made for a goal, task, category or tag can be removed.
     */
    public boolean isRemovable() {
        return isPeriodic();
    }

    public boolean isGoal() {
        return isModeTwo();
    }

    public boolean isTask() {
        return isModeThree();
    }

    public boolean isCategory() {
        return isModeFour();
    }

    public boolean isTag() {
        return isModeFive();
    }
}
