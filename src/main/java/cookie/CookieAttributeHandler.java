package cookie;

/**
 * This interface represents a cookie attribute handler responsible for parsing,
 * validating, matching and formatting a specific cookie attribute, such Path,
 * Domain or Port.
 * 
 * Different cookie specifications can provide a specific implementation for
 * this class based on their cookie handling rules.
 */
public interface CookieAttributeHandler {

    /**
     * Parse the given cookie attribute value and populate the cookie object.
     * 
     * @param cookie to be updated
     * @param value cookie attribute value from the cookie response header
     */
    public void parse(final SetCookie cookie, final String value)
        throws MalformedCookieException;

    /**
     * Peforms cookie validation for the given attribute value. 
     * 
     * @param cookie to validate
     * @param origin the cookie source to validate against
     * @exception CookieViolationException if cookie validation fails for
     * this attribute 
     */
    public void validate(final Cookie cookie, final CookieOrigin origin)
        throws CookieViolationException;

    /**
     * Matches the given value (property of the {@link Cookie} class) produced 
     * by this attribute with the cookie-origin.
     * 
     * @param cookie to match
     * @param origin the cookie source to validate against
     * @return true if the match is successful; false otherwise
     */
    public boolean match(final Cookie cookie, final CookieOrigin origin);

}
