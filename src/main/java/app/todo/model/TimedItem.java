/*
 * Base model that appends a "timed" timestamps group after every subclass's fields. The created,
 * updated and deleted keys join that group name with each child name, so they address the nested
 * timestamp values.
 */
package app.todo.model;

import app.model2.Timestamps;

import app.model3.Model;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;

public abstract class TimedItem extends Model {
    public static final String createdKey = FieldGroup.joinNames("timed", "created");
    public static final String updatedKey = FieldGroup.joinNames("timed", "updated");
    public static final String deletedKey = FieldGroup.joinNames("timed", "deleted");

    public TimedItem(String name, FieldNode[] nodes) {
        super(name, FieldGroup.append(nodes,
                new Timestamps("timed")
                ));
    }

    public Timestamps getTimed() {
        return (Timestamps) findChild("timed");
    }
}
