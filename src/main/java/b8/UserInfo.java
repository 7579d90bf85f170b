/*
 * A model named "userInfo" holding one string field, sessionId, which can be filled from a JSON
 * object.
 */
package b8;

import org.json.JSONObject;

import app.data.fields.FieldNode;
import app.data.fields.StringField;
import app.model3.Model;

/**
 * The session of the catalog server's user module.
 */
public class UserInfo extends Model {

    public UserInfo() {
        super("userInfo", new FieldNode[]{
                new StringField("sessionId")
        });
    }

    public UserInfo(JSONObject jsonObject) {
        // this() registers the sessionId field first, so getSessionId can find it before loading.
        this();
        getSessionId().loadFromJson(jsonObject);
    }

    public StringField getSessionId() {
        return (StringField) findChild("sessionId");
    }
}
