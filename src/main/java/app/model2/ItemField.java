package app.model2;

import app.data.fields.ModelField;
import app.model.GoalStat;

/**
 * Field holding the statistics computed for a goal.
 */
public class ItemField extends ModelField<GoalStat> {

    public ItemField(String key) {
        super(key);
    }

    @Override
    protected <T extends GoalStat> T createModel() {
        return (T) new GoalStat();
    }
}
