/*
 * Identified group holding one integer type child, where 0 names a task and 10 a motivation. The
 * value field defaults to 0 and turns null into 0. Any other number is logged but still stored.
 */
package app.model2;

import org.ixvavel.android.MainApp;

import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.data.fields.IntegerField;

public class TaskType extends IdentifiedGroup {

    public static class TaskTypeValue extends IntegerField {

        public TaskTypeValue(String attrName) {
            super(attrName, 0);
        }

        @Override
        public void setValue(Integer value) {

            // For example, setValue(3) logs an unknown type and still stores 3, which typeName
            // then reports as UNKNOWN.
            if (value == null) {
                value = 0;
            }

            switch (value) {
                case 0:
                case 10:
                    break;
                default:
                    MainApp.logError("Unknown type: " + value.toString());
            }

            super.setValue(value);
        }

        public String typeName() {
            if (isNull()) {
                return "null";
            }

            switch (getValue()) {
                case 0:
                    return "TASK";
                case 10:
                    return "MOTIVATION";
                default:
                    return "UNKNOWN";
            }
        }

        @Override
        public String toString() {
            return getAttrName() + "{" +
                    typeName()
                    + "}";
        }
    }

    public TaskType(String attrName) {
        super(attrName, new FieldNode[]{
                new TaskTypeValue("type"),
        }, false);
    }

    public TaskTypeValue getType() {
        return (TaskTypeValue) findChild("type");
    }

    public boolean isMotivation() {
        // True only when the type field holds 10.
        return getType().hasValue() && getType().getValue() == 10;

    }
}
