/*
 * Parses a catalog reply: after the base response fields, it builds a CatalogViewList from the
 * same JSON object, which StoreClient caches.
 */
package storeclient;

import org.json.JSONObject;

import cydebex.api.ApiResponse;

import app.catalog.CatalogViewList;

public class CatalogViewResponse extends ApiResponse {
    private CatalogViewList catalog;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        catalog = new CatalogViewList(json);
    }

    public CatalogViewList getCatalog() {
        return catalog;
    }
}
