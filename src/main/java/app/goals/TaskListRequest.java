/*
 * Task-list request body with no fields beyond the inherited today and tzid.
 */
package app.goals;

import app.data.fields.FieldNode;

public class TaskListRequest extends TimezonePostRequest {

    public TaskListRequest() {
        super(new FieldNode[]{
        });
    }
}
