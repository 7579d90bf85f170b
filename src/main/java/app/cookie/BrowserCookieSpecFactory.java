/*
 * Supplies BrowserCookieSpec instances through two factory interfaces. One returns a single spec
 * shared by all callers, and the other builds a fresh spec from HTTP parameters.
 */
package app.cookie;

import cookie.CookieSpec;
import cookie.CookieSpecFactory;
import cookie.CookieSpecProvider;
import http.protocol.HttpContext;
import app.params.HttpParams;

import java.util.Collection;

/**
 * {@link cookie.CookieSpec} factory  for {@link BrowserCookieSpec}.
 */
@Deprecated
public class BrowserCookieSpecFactory implements CookieSpecFactory, CookieSpecProvider {

    /**
     * Built once in the constructor and returned by every create call, whatever the context.
     */
    final private CookieSpec cookieSpec;

    public BrowserCookieSpecFactory() {
        this(null, false);
    }

    public BrowserCookieSpecFactory(final String[] datepatterns, final boolean oneHeader) {
        super();
        this.cookieSpec = new BrowserCookieSpec(datepatterns, oneHeader);
    }

    @Override
    public CookieSpec create(final HttpContext context) {
        return this.cookieSpec;
    }

    /**
     * Reads date patterns from a collection parameter and the single-header flag, which defaults
     * to false. Null params give a spec built with the no-argument constructor.
     */
    @Override
    public CookieSpec newInstance(final HttpParams params) {
        if (params != null) {
            String[] patterns = null;
            final Collection<?> param  = (Collection<?>) params.getParameter(
                    "http.protocol.cookie-datepatterns");
            if (param != null) {
                // Copies the collection into an array sized to fit it.
                patterns = new String[param.size()];
                patterns = param.toArray(patterns);
            }
            final boolean singleHeader = params.getBooleanParameter(
                    "http.protocol.single-cookie-header", false);
            return new BrowserCookieSpec(patterns, singleHeader);
        } else {
            return new BrowserCookieSpec();
        }
    }

}
