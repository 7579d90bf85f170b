/*
 * Parses a task-list reply: base fields first, then the whole JSON object builds the TaskList3
 * that getResult returns.
 */
package app.goals;

import cydebex.api.ApiResponse;
import app.model.TaskList3;

import org.json.JSONObject;

public class TaskListResponse extends ApiResponse {

    private TaskList3 result;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);

        result = new TaskList3(json);
    }

    public TaskList3 getResult() {
        return result;
    }
}
