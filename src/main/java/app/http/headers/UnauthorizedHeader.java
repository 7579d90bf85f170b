/*
 * Ties status 401 to the WWW-Authenticate header name and supplies that header's values from the
 * auth schemes held in RequestSettings.
 */
package app.http.headers;

import java.util.Collection;

import app.http.config.RequestSettings;

public class UnauthorizedHeader extends TextCapitalizer {

    public static final UnauthorizedHeader INSTANCE = new UnauthorizedHeader();

    public UnauthorizedHeader() {
        super(401, "WWW-Authenticate");
    }

    @Override
    Collection<String> parseValues(RequestSettings httpHeaders) {
        return httpHeaders.getAuthSchemes();
    }
}
