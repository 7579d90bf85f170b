package app.model2;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;

/**
 * Counters kept for a task; "notify" counts the notifications shown for it.
 */
public class NotifyCounterField extends FieldGroup {

    public NotifyCounterField(String key) {
        super(key, new FieldNode[]{
                new IntegerField("notify"),
        });
    }

    public IntegerField getNotify() {
        return findChild("notify");
    }

    /**
     * Counts one more notification; an unset counter starts from 0.
     */
    public void increment() {
        IntegerField notify = getNotify();
        notify.setValue(notify.isNull() ? 1 : notify.getValue() + 1);
    }
}
