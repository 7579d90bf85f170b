package app.model2;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.fields.Entity;
import app.model.GoalList2;

/**
 * Field holding the goals of a scenario, read from a JSON object with a "list" array.
 */
public class ObjectField extends Entity<GoalList2> {

    public ObjectField(String key) {
        super(key);
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        setValue(new GoalList2(data.getJSONObject(fieldName)));
    }
}
