/*
 * Checked protocol exception for a cookie that cannot be processed.
 */
package cookie;

import org.apache.http.ProtocolException;

public class MalformedCookieException extends ProtocolException {
    public MalformedCookieException(final String message) {
        super(message);
    }
}
