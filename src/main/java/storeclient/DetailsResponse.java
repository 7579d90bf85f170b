/*
 * Parses a batch of store records: after the base response fields, it builds a
 * StoreDetailsViewList from the same JSON object for StoreClient.
 */
package storeclient;

import org.json.JSONObject;

import cydebex.api.ApiResponse;

import app.catalog.StoreDetailsViewList;

public class DetailsResponse extends ApiResponse {
    private StoreDetailsViewList details;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        details = new StoreDetailsViewList(json);
    }

    public StoreDetailsViewList getDetails() {
        return details;
    }
}
