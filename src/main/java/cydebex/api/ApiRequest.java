/*
 * Describes one call: its path, an optional body model that makes it a POST, an optional response
 * object to fill and an optional callback. Each request is numbered from a static counter.
 */
package cydebex.api;

import app.model3.Model;

public class ApiRequest  {
    private int id;
    private static int idCounter;

    private final String path;
    private final Model params;
    private final Model body;
    private final ResponseCallback callback;
    private final ApiResponse response;

    public ApiRequest(String path, ApiResponse response, ResponseCallback callback) {
        this(path, null, null, response, callback);
    }

    public ApiRequest(String path, Model body, ApiResponse response, ResponseCallback callback) {
        this(path, null, body, response, callback);
    }

    public ApiRequest(String path, Model params, Model body, ApiResponse response, ResponseCallback callback) {
        this.path = path;
        this.params = params;
        this.body = body;
        this.response = response;
        this.callback = callback;
        // Ids count up from 0 in construction order across all requests.
        id = idCounter++;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public Model getBody() {
        return body;
    }

    public ApiResponse getResponse() {
        return response;
    }

    public String getPath() {
        return path;
    }
}
