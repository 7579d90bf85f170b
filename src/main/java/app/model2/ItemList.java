package app.model2;

import app.data.fields.ModelField;
import app.model.GoalReport;

/**
 * Adds nothing to ModelField beyond fixing the model type to GoalReport.
 */
public class ItemList extends ModelField<GoalReport> {

    public ItemList(String attrName) {
        super(attrName);
    }


}
