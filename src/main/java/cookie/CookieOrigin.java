package cookie;

import app.util.Args;
import org.apache.http.util.TextUtils;

import java.util.Locale;

/**
 * Immutable host, port, path and secure flag that cookies are parsed, validated and matched
 * against.
 */
public final class CookieOrigin {

    /**
     * Host Name. The fully qualified hostname or IP address of the host from which the cookie was
     * received.
     */
    private final String host;

    /**
     * Port. The port the host is using for this cookie.
     */
    private final int port;

    /**
     * Path. The path prefix for this cookie.
     */
    private final String path;

    /**
     * Secure. Indicates if this cookie is secure.
     */
    private final boolean secure;

    /**
     * Creates a new cookie origin.
     * 
     * @param host the host the cookie originates from
     * @param port the port the cookie originates from
     * @param path the path the cookie originates from
     * @param secure <code>true</code> if this is a secure cookie,
     *   otherwise <code>false</code>
     */
    public CookieOrigin(final String host, int port, final String path, boolean secure) {
        super();
        // Host must not be blank and port not negative; path may be blank but not null.
        Args.notBlank(host, "Host");
        Args.notNegative(port, "Port");
        Args.notNull(path, "Path");
        // Lowercased with Locale.ROOT so host comparisons do not depend on the default locale.
        this.host = host.toLowerCase(Locale.ROOT);
        this.port = port;
        // A blank path becomes "/", so getPath never returns null or blank.
        if (!TextUtils.isBlank(path)){
            this.path = path;
        } else {
            this.path = "/";
        }
        this.secure = secure;
    }

    public String getHost() {
        return this.host;
    }

    public String getPath() {
        return this.path;
    }

    public int getPort() {
        return this.port;
    }
    
    public boolean isSecure() {
        return this.secure;
    }

    @Override
    public String toString() {
        // Gives e.g. "[(secure)host:443/]"; the path follows the port with no separator.
        final StringBuilder buf = new StringBuilder();
        buf.append('[');
        if (this.secure) {
            buf.append("(secure)"); // NON-NLS
        }
        buf.append(this.host);
        buf.append(':');
        buf.append(Integer.toString(this.port));
        buf.append(this.path);
        buf.append(']');
        return buf.toString();
    }

}
