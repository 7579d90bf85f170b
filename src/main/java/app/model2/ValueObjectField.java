package app.model2;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.fields.Entity;
import app.model.TaskList3;

/**
 * Field holding the tasks of a scenario, read from a JSON object with a "list" array.
 */
public class ValueObjectField extends Entity<TaskList3> {

    public ValueObjectField(String key) {
        super(key);
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        setValue(new TaskList3(data.getJSONObject(fieldName)));
    }
}
