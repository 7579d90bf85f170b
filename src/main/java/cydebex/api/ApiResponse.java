/*
 * Holds the outcome of one call. parseBody turns the text into a JSONObject for parseJson, which
 * subclasses override to read fields. A null error means success.
 */
package cydebex.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    private ApiError error;

    public ApiError getError() {
        return error;
    }

    public boolean hasError() {
        return getError() != null;
    }

    public void parseBody(String body) throws JSONException {
        // Throws JSONException when the body is not a JSON object; execute turns that into an
        // ApiError.
        JSONObject jb = new JSONObject(body);
        parseJson(jb);
    }

    public void parseJson(JSONObject jb) {
    }

    public void setError(ApiError error) {
        this.error = error;
    }
}
