/*
 * Base for named, versioned server modules that share one ApiClient. sendRequest first makes sure
 * the module's AppInfo is loaded. loadInfo answers from the cached info or enqueues a request to
 * "api/<name>/" whose InfoResponse is stored through onInfoLoaded. Only then is the real request
 * enqueued; if loading the info fails, the request's callback gets that error and a null response.
 */
package cydebex.api;

import android.text.TextUtils;

public abstract class ApiModule {
    private final String version;
    private final ApiClient connection;
    private final String moduleName;
    private AppInfo info;

    protected ApiModule(ApiClient connection, String moduleName, String version) {
        this.connection = connection;
        this.moduleName = moduleName;
        this.version = version;
    }

    /**
     * Example: module "user", version "v1" and args ("login", "42") give "api/user/v1/login/42/".
     */
    protected String buildPath(String... args) {
        String path = ("api/" + getModuleName() + "/" + getVersion() + "/");
        return path + TextUtils.join("/", args) + "/";
    }

    /**
     * Override to return an InfoResponse subclass; the same object is filled by execute and handed
     * back to onInfoLoaded.
     */
    protected InfoResponse createInfoResponse() {
        return new InfoResponse();
    }

    public String getVersion() {
        return version;
    }

    public AppInfo getInfo() {
        return info;
    }

    public ApiClient getConnection() {
        return connection;
    }

    public String getModuleName() {
        return moduleName;
    }

    public interface InfoCallback {
        public void onLoaded(ApiError error, AppInfo info);
    }

    /**
     * Cached info is returned synchronously on the caller's thread; otherwise the callback runs on
     * the worker thread. Calls made before the info arrives each enqueue their own info request.
     */
    public void loadInfo(final InfoCallback callback) {
        if (getInfo() != null) {
            callback.onLoaded(null, getInfo());
            return;
        }

        String path = "api/" + getModuleName() + "/";
        ApiRequest request = new ApiRequest(path, createInfoResponse(), new ResponseCallback() {
            @Override
            public void onComplete(ApiError error, ApiResponse response) {
                if (error != null) {
                    callback.onLoaded(error, null);
                    return;
                }
                // The cast holds because the request was built with createInfoResponse, and
                // execute fills that same object.
                onInfoLoaded((InfoResponse) response);
                callback.onLoaded(null, getInfo());
            }
        });
        getConnection().enqueue(request);
    }

    /**
     * Subclasses may override this to read extra fields, but they must still store the info, or
     * every later sendRequest reloads it.
     */
    protected void onInfoLoaded(InfoResponse response) {
        setInfo(response.getAppInfo());
    }

    protected void sendRequest(final ApiRequest request) {
        loadInfo(new InfoCallback() {
            @Override
            public void onLoaded(ApiError error, AppInfo info) {
                if (error != null) {
                    if (request.getCallback() != null) {
                        request.getCallback().onComplete(error, null);
                    }
                } else {
                    // On first use, this is enqueued from within the info callback, so it runs
                    // after the info request.
                    getConnection().enqueue(request);
                }
            }
        });
    }

    protected void setInfo(AppInfo info) {
        this.info = info;
    }
}
