/*
 * Holds a task id and a day in one field group: setFromItem reads the id of the repeat condition's
 * task and stores the given day in the "calc" Boundary, and each getter finds its child by key.
 */
package app.model2;

import app.clock.HumanClockDay;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.LongField;
import app.model.RepeatCondition;

public class CalcItem extends FieldGroup {

    public CalcItem(String key) {
        super(key, new FieldNode[]{
                new LongField("id"),
                new Boundary("calc")
        });
    }

    public LongField getId() {
        return (LongField) findChild("id");
    }

    public Boundary getCalc() {
        return (Boundary) findChild("calc");
    }

    public void setFromItem(RepeatCondition repeatCondition, HumanClockDay calc) {
        getId().setValue(repeatCondition.getTask().getId());
        getCalc().setValue(calc);
    }
}
