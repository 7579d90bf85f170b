package cookie;

import org.apache.http.Header;

import java.util.List;

/**
 * A cookie specification: parses Set-Cookie headers, validates cookies against their origin,
 * decides matching and formats outgoing headers.
 */
public interface CookieSpec {

    /**
     * Returns version of the state management this cookie specification conforms to.
     * 
     * @return version of the sstate management specification
     */
    public int getVersion();

    /**
     * Parses the {@code Set-Cookie} value into a list of {@link Cookie}s.
     * <p/>
     * The syntax of the {@code Set-Cookie} response header is defined by the specific cookie spec.
     *
     * @param header from which cookies will be parsed
     * @param origin the cookie source of this header
     * @return a list of <tt>Cookie</tt>s parsed from the header
     * @exception MalformedCookieException if an exception occurs during parsing
     */
    public List<Cookie> parse(final Header header, final CookieOrigin origin)
            throws MalformedCookieException;

    /**
     * Determines if the cookie is to be sent with the given origin.
     *
     * @param cookie to match
     * @param origin against which to match
     *
     * @return true if the cookie should be sent to the site specified in
     *  {@code origin}; false otherwise
     */
    boolean match(Cookie cookie, CookieOrigin origin);

    /**
     * Performs cookie validation. If the cookie does not pass this test, some aspect of the cookie
     * may need cleaned up prior to presenting it to the user agent for storage.
     *
     * @param cookie to validate
     * @param origin the cookie source to validate against
     * @exception CookieViolationException if cookie validation fails
     */
    public void validate(final Cookie cookie, final CookieOrigin origin)
            throws CookieViolationException;

    /**
     * Returns the header that announces the version of this specification.
     */
    public Header getVersionHeader();

    /**
     * Formats the given cookies into request headers; how many headers result is up to the
     * specification.
     */
    List<Header> formatCookies(List<Cookie> cookies);

}
