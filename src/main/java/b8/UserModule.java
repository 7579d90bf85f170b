package b8;

import org.json.JSONObject;

import cydebex.api.ApiClient;
import cydebex.api.ApiModule;
import cydebex.api.ApiRequest;
import cydebex.api.ApiResponse;

/**
 * Module "user" of the catalog server: opens the session whose id goes out with every request.
 */
public class UserModule extends ApiModule {

    private UserInfo userInfo;

    public UserModule(ApiClient connection) {
        super(connection, "user", "v1");
    }

    /**
     * Runs on the client's request thread: asks the server for a session once, before the first
     * request. Without an answer the requests go out without a session.
     */
    public void prepareSession() {
        if (userInfo != null) {
            return;
        }
        SessionResponse response = new SessionResponse();
        getConnection().execute(new ApiRequest(buildPath("session"), response, null));
        if (!response.hasError()) {
            userInfo = response.userInfo;
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    private static class SessionResponse extends ApiResponse {

        private UserInfo userInfo;

        @Override
        public void parseJson(JSONObject jb) {
            userInfo = new UserInfo(jb);
        }
    }
}
