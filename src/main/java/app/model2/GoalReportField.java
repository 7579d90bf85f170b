package app.model2;

import app.data.fields.ModelField;
import app.model.GoalReport;

/**
 * Field holding the report of a goal for one day.
 */
public class GoalReportField extends ModelField<GoalReport> {

    public GoalReportField(String attrName) {
        super(attrName);
    }

    /**
     * True when unset or when the report itself is empty.
     */
    public boolean isEmpty() {
        return isNull() || getValue().isEmpty();
    }
}
