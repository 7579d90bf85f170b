package app.todo.model;

import app.data.fields.FieldNode;
import app.data.fields.FieldGroup;
import app.data.fields.IntegerField;
import util.ArrayUtil;

/**
 * Task statistics with additional counters:
 * goals, schedules, notes and motivations
 */
abstract public class GoalItem
        extends TaskStatistics
{
    protected static final String[] goalKeys = ArrayUtil.concat(
            new String[][] {
                    taskKeys,
                    {
                        "goals",
                        "schedules",
                        "notes",
                        "progress"
                    }
            }
    );

    /**
     * Goals start at 1; schedules, notes and motivations start at 0. These follow the subclass
     * nodes and come before the task counters.
     */
    protected GoalItem(String attrBaseName, FieldNode[] nodes) {
        super(attrBaseName,
                FieldGroup.concat(nodes, new FieldNode[]{
                    new IntegerField("goals", 1),
                    new IntegerField("schedules", 0),
                    new IntegerField("notes", 0),
                    new IntegerField("motivations", 0),
                }));
    }

    @Override
    protected String[] getTaskKeys() {
        return super.getTaskKeys();
    }

    /**
     * Number of goals for this item
     * @return field
     */
    public IntegerField getGoals() {
        return (IntegerField) findChild("goals");
    }

    /**
     * Motivations related to this item
     * @return field
     */
    public IntegerField getMotivations() {
        return (IntegerField) findChild("motivations");
    }

    /**
     * Notes related to this item
     * @return field
     */
    public IntegerField getNotes() {
        return (IntegerField) findChild("notes");
    }

    /**
     * Schedules related to this item
     * @return field
     */
    public IntegerField getSchedules() {
        return (IntegerField) findChild("schedules");
    }



    /**
     * get field by key
     * @param paramKey
     * @param <T>
     * @return field node
     */
    public <T extends FieldNode> T getField(String paramKey) {
        return findChild(paramKey);
    }



    /**
     * reset values, goals are set to 1
     */
    @Override
    public void resetValues2() {
        super.resetValues2();
        // Set after the base reset so nothing in it can replace the 1. addFrom also reaches this
        // override when its task count is null.
        getGoals().setValue(1);
    }
}
