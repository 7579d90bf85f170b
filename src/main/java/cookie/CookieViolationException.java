package cookie;

/**
 * Signals that a cookie failed validation.
 */
public class CookieViolationException extends MalformedCookieException {
    /**
     * Extends MalformedCookieException, so code catching that also catches validation failures.
     */
    public CookieViolationException(final String message) {
        super(message);
    }
}
