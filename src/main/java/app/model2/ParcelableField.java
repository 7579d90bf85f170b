package app.model2;

import app.data.fields.ModelField;
import app.model.CalcSchedule;

/**
 * Field holding the computed schedule of a task.
 */
public class ParcelableField extends ModelField<CalcSchedule> {

    public ParcelableField(String key) {
        super(key);
    }

    @Override
    protected <T extends CalcSchedule> T createModel() {
        return (T) new CalcSchedule();
    }
}
