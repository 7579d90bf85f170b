package cookie;

import org.apache.http.protocol.HttpContext;

/**
 * A factory for {@link CookieSpec CookieSpec} implementations, used to dynamically create new
 * instances to process cookies as defined by a certain specification.
 */
public interface CookieSpecProvider {

    /**
     * Called with a context to obtain a spec for processing cookies.
     */
    CookieSpec create(HttpContext context);

}
