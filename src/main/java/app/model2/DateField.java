package app.model2;

import app.data.fields.Entity;
import app.model.TaskList;

/**
 * Field holding the attachments loaded for an item.
 */
public class DateField extends Entity<TaskList> {

    public DateField(String key) {
        super(key);
    }
}
