/*
 * Parses a single store record: despite the field name, it holds one StoreDetailsView built from
 * the whole JSON object.
 */
package storeclient;

import org.json.JSONObject;

import cydebex.api.ApiResponse;

import app.catalog.StoreDetailsView;

public class ListResponse extends ApiResponse {
    private StoreDetailsView list;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        list = new StoreDetailsView(json);
    }

    public StoreDetailsView getList() {
        return list;
    }
}
