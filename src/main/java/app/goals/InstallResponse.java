/*
 * Parses an install reply: after the base fields, the whole JSON object builds the Scenario
 * returned by getResult.
 */
package app.goals;

import cydebex.api.ApiResponse;
import app.scenario.Scenario;

import org.json.JSONObject;

public class InstallResponse extends ApiResponse {

    private Scenario result;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);

        result = new Scenario(json);
    }

    public Scenario getResult() { return result; }
}
