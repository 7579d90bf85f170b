/*
 * Parses a goal-list reply: the base class reads its shared fields, then the whole JSON object
 * builds the GoalList2 result.
 */
package app.goals;

import cydebex.api.ApiResponse;
import app.model.GoalList2;

import org.json.JSONObject;

public class GoalListResponse extends ApiResponse {

    private GoalList2 result;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);

        result = new GoalList2(json);
    }

    public GoalList2 getResult() { return this.result; }
}
