/*
 * Calls the store API through ApiModule and joins store records with catalog entries. The catalog
 * reply is cached after its first successful load. Every record request first runs loadCatalog, so
 * on success the catalog is in place before the record reply arrives. Record replies are then
 * matched to catalog entries by catalog id before the caller's callback runs. handleLink picks
 * which single-record lookup to use from the fields a ShareLink has set.
 */
package storeclient;

import cydebex.api.ApiClient;
import cydebex.api.ApiError;
import cydebex.api.ApiModule;
import cydebex.api.ApiRequest;
import cydebex.api.ApiResponse;
import cydebex.api.ResponseCallback;

import app.catalog.CatalogView;
import app.catalog.CatalogViewList;
import app.catalog.StoreDetailsView;
import app.catalog.StoreDetailsViewList;
import app.model.ShareLink;
import app.model3.ModelList;

import org.ixvavel.android.MainApp;

public class StoreClient extends ApiModule {

    /**
     * Закэшированный ответ с каталогом
     */
    private CatalogViewResponse catalogResponse;

    public StoreClient(ApiClient client) {
        super(client, "store", "v1");
    }

    /**
     * Returns null until a catalog has loaded successfully.
     */
    public CatalogViewList getCatalog() {
        if (catalogResponse != null) {
            return catalogResponse.getCatalog();
        }
        return null;
    }

    /**
     * Загрузить каталог
     *
     * @param callback функция обратного вызова
     */
    public void loadCatalog(ResponseCallback callback) {
        CatalogViewList catalog = getCatalog();
        // A cached catalog is delivered synchronously with a null error, before this method
        // returns.
        if (catalog != null) {
            callback.onComplete(null, catalogResponse);
            return;
        }
        String path = buildPath("catalogViewList");

        // Calls made before the first reply arrives each send their own request, and the last
        // successful reply ends up in the cache.
        ApiRequest apiRequest = new ApiRequest(path, null, new CatalogViewResponse(),
                new ResponseCallback() {
                    @Override
                    public void onComplete(ApiError error, ApiResponse response) {
                        if (error == null) {
                            // Only a successful reply is cached, but the caller sees both
                            // outcomes.
                            catalogResponse = (CatalogViewResponse) response;
                        }
                        callback.onComplete(error, response);
                    }
                });
        sendRequest(apiRequest);
    }


    /**
     * Shared by the three single-record loads: actionMethod and the key are passed to buildPath to
     * form the request path, and the record is requested only after the catalog is available.
     */
    private void loadDetailsWithFallback(String actionMethod, String linkey, ResponseCallback callback) {
        loadCatalog(new ResponseCallback() {
            @Override
            public void onComplete(ApiError error, ApiResponse response) {
                // A catalog failure ends the chain here: the record is never requested, and the
                // caller gets the catalog error with no response.
                if (error != null) {
                    callback.onComplete(error, null);
                    return;
                }

                String path = buildPath(actionMethod, linkey);
                ApiRequest apiRequest = new ApiRequest(path, null,
                        new ListResponse(), new ResponseCallback() {
                    @Override
                    public void onComplete(ApiError error, ApiResponse response) {
                        if (error == null) {
                            ListResponse response2 = (ListResponse) response;
                            StoreDetailsView list = response2.getList();
                            // Attaches the matching catalog entry to the record before the caller
                            // sees it.
                            attachPrice(list);
                        }
                        // Runs on success and failure alike, with the record request's own error
                        // and response.
                        callback.onComplete(error, response);
                    }
                });
                sendRequest(apiRequest);
            }
        });
    }

    /**
     * Загрузить пакет записей с базовой информацией
     *
     * @param postBody Тело запроса
     * @param callback Результат исполнения запроса
     */
    public void loadDetailsList(ViewListRequest.ViewListPostBody postBody, ResponseCallback callback) {
        loadCatalog(new ResponseCallback() {
            @Override
            public void onComplete(ApiError error, ApiResponse response) {
                if (error != null) {
                    callback.onComplete(error, null);
                    return;
                }
                String path = buildPath("detailsViewList");
                // ViewListRequest carries postBody with its page and linkeys fields and parses the
                // reply as a DetailsResponse.
                ApiRequest apiRequest = new ViewListRequest(path, postBody,
                        new DetailsResponse(), new ResponseCallback() {
                    @Override
                    public void onComplete(ApiError error, ApiResponse response) {
                        if (error == null) {
                            DetailsResponse response2 = (DetailsResponse) response;
                            StoreDetailsViewList list = response2.getDetails();
                            // Sets the catalog entry on each record whose catalog id is found.
                            attachPrices(list);
                        }
                        callback.onComplete(error, response);
                    }
                });
                sendRequest(apiRequest);
            }
        });
    }

    /**
     * Загрузить пакет записей с базовой информацией из списка лучших по мотивации.
     *
     * @param postBody Тело запроса
     * @param callback Результат исполнения запроса
     */
    public void loadTopMotivations(ViewListRequest.ViewListPostBody postBody, ResponseCallback callback) {
        loadCatalog(new ResponseCallback() {
            @Override
            public void onComplete(ApiError error, ApiResponse response) {
                if (error != null) {
                    callback.onComplete(error, null);
                    return;
                }
                // Same flow as loadDetailsList, differing only in the topMotivationList path.
                String path = buildPath("topMotivationList");
                ApiRequest apiRequest = new ViewListRequest(path, postBody,
                        new DetailsResponse(), new ResponseCallback() {
                    @Override
                    public void onComplete(ApiError error, ApiResponse response) {
                        if (error == null) {
                            DetailsResponse response2 = (DetailsResponse) response;
                            StoreDetailsViewList list = response2.getDetails();
                            attachPrices(list);
                        }
                        callback.onComplete(error, response);
                    }
                });
                sendRequest(apiRequest);
            }
        });
    }

    /**
     * Загрузка записи по syn3
     *
     * @param callback Результат исполнения запроса
     */
    public void loadDetailsView(String syn3, ResponseCallback callback) {
        loadDetailsWithFallback("detailsView", syn3, callback);
    }

    /**
     * Обработка ссылки
     *
     * @param link     Ссылка
     * @param callback Результат исполнения запроса
     */
    public boolean handleLink(ShareLink link, ResponseCallback callback) {
        // Lookup keys are tried in a fixed order: record gid, then linkey, then share gid; only
        // the first one that is set is used.
        if (link.getRecord().getGidField().hasValue()) {
            loadDetailsView(link.getRecord().getGidField().getValue(), callback);
        } else if (link.getLinkey().hasValue()) {
            loadDetailsByLinkey(link.getLinkey().getValue(), callback);
        } else if (link.getShareGid().hasValue()) {
            loadDetailsByShare(link.getShareGid().getValue(), callback);
        } else {
            // With no key set, the caller gets a 404 ApiError at once, and no request is sent.
            callback.onComplete(new ApiError(404, "Not Found"), null);
        }

        // Every path returns false; results arrive only through the callback.
        return false;
    }

    /**
     * Загрузка записи по linkey
     *
     * @param linkey   Ключ ссылки
     * @param callback Результат исполнения запроса
     */
    public void loadDetailsByLinkey(String linkey, ResponseCallback callback) {
        loadDetailsWithFallback("detailsViewByLinkey", linkey, callback);
    }

    public void loadDetailsByShare(String shareGid, ResponseCallback callback) {
        loadDetailsWithFallback("detailsViewByShare", shareGid, callback);
    }

    private void attachPrices(StoreDetailsViewList list) {
        // Without a cached catalog no entries can be matched, so the list is left as is.
        ModelList catalog = getCatalog();
        if (catalog == null) {
            MainApp.l();
            return;
        }
        for (StoreDetailsView info : list) {
            // Records whose catalog id is absent from the catalog get no catalog view, and the
            // loop moves on; for example, ids 5 and 9 with only 5 in the catalog attach one entry.
            Long catalogId = info.getCatalogId().getValue();
            CatalogView item = (CatalogView) catalog.find(catalogId);
            if (item == null) {
                continue;
            }
            info.setCatalogView(item);
        }
    }

    private void attachPrice(StoreDetailsView item) {
        ModelList catalog = getCatalog();
        if (catalog == null) {
            MainApp.l();
            return;
        }
        Long catalogId = item.getCatalogId().getValue();
        // A record with no catalog id is left without a catalog view, and MainApp.l() is not
        // called.
        if (catalogId != null) {
            CatalogView catalogView = (CatalogView) catalog.find(catalogId);
            // Unlike attachPrices, a catalog id that is not in the catalog leads to a call to
            // MainApp.l().
            if (catalogView == null) {
                MainApp.l();
            } else {
                item.setCatalogView(catalogView);
            }
        }
    }
}
