package cookie;

import java.util.Date;

/**
 * Read-only view of a cookie; SetCookie adds the setters. getPorts returns null for any port and
 * getPath null for anywhere in the domain, so callers must handle null.
 */
public interface Cookie {
    /**
     * Name by which this cookie is known.
     */
    String getName();

    /**
     * Value of the cookie.
     */
    String getValue();

    /**
     * Returns the expiration date of the cookie, or null if none expiration date was set.
     */
    Date getExpiryDate();

    /**
     * Returns true if this Cookie should persist across many sessions.
     * Otherwise, it is only valid during this session.
     */
    boolean isPersistent();

    /**
     * Returns domain of the cookie.
     */
    String getDomain();

    /**
     * Returns the path prefix to which this Cookie should be submitted. null if Cookie may be
     * submitted anywhere within the Domain.
     */
    String getPath();

    /**
     * Gets the Ports to which this cookie may be sent.
     *   null - can be sent to any port
     *   array of int - can only be sent to these ports
     */
    int[] getPorts();

    /**
     * Returns version of the cookie specification to which this cookie conforms.
     */
    int getVersion();

    /**
     * Return true if this cookie has expired.
     *
     * @param date Current time
     * @return <tt>true<tt/> if the cookie has expired.
     */
    boolean isExpired(final Date date);

}
