/*
 * Group of created, updated and deleted timestamp fields, with getters only for the first two.
 */
package app.model2;

import java.util.Calendar;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.TimestampField;

public class Timestamps extends FieldGroup {

    public Timestamps(String attrName) {

        super(attrName, new FieldNode[]{
                new TimestampField("created"),
                new TimestampField("updated"),
                new TimestampField("deleted"),
        });

        // created and updated start with the same current time
        final Calendar cal = Calendar.getInstance();
        // Deleted is not stamped here and keeps whatever TimestampField starts with.
        getCreated().setCalendar(cal);
        getUpdated().setCalendar(cal);
    }

    public TimestampField getCreated() {
        return (TimestampField) findChild("created");
    }

    public TimestampField getUpdated() {
        return (TimestampField) findChild("updated");
    }
}
