/*
 * Goal-list request body with no fields beyond the inherited today and tzid.
 */
package app.goals;

import app.data.fields.FieldNode;

public class GoalListRequest extends TimezonePostRequest {
    public GoalListRequest() {
        super(new FieldNode[]{
        });
    }
}
