/*
 * Base for request models under the group name "post": each subclass's own fields follow the
 * shared today timestamp and tzid string fields.
 */
package app.goals;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.StringField;
import app.data.fields.TimestampField;
import app.model3.Model;

public abstract class TimezonePostRequest extends Model {
    protected TimezonePostRequest(FieldNode[] fields) {
        super("post", FieldGroup.concat(
            new FieldNode[]{
                new TimestampField("today"),
                new StringField("tzid")
            },
            fields
        ));
    }

}
