/*
 * Response whose JSON body becomes an AppInfo built from its "version" field.
 */
package cydebex.api;

import org.json.JSONObject;

public class InfoResponse extends ApiResponse {
    private AppInfo appInfo;

    @Override
    public void parseJson(JSONObject jb) {
        appInfo = new AppInfo(jb);
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
