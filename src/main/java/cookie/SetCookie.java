package cookie;

import java.util.Date;

/**
 * Mutable cookie that attribute handlers fill while parsing a Set-Cookie header; setDomain takes a
 * pattern and setPath a path prefix, both later used for matching.
 */
public interface SetCookie extends Cookie {

    /**
     * Purpose describes the cookie's use.
     * The value of this parameter is a string. <p>
     */
    void setComment(String purpose);

    /**
     * Sets the version of the cookie specification to which this
     * cookie conforms.
     * 
     * @param version the version to use
     */
    void setVersion(int version);

    /**
     * Indicates to the browser whether the cookie should only be sent
     * using a secure protocol, such as HTTPS or SSL. <p>
     *
     * @param flag if true, sends the cookie from the browser to the
     * server only when using a secure protocol
     */
    void setSecure(boolean flag);

    /**
     * Specifies a domain within which this cookie should be presented. <p>
     *
     * @param pattern the domain within which this cookie is visible
     */
    void setDomain(String pattern);

    /**
     * Sets the expiration date of this Cookie.
     *
     * @param expiry the date when the cookie expires
     */
    void setExpiryDate(Date expiry);

    /**
     * Sets the path on the server to which the browser returns this cookie. <p>
     *
     * @param uri a String specifying a path
     */
    void setPath(String uri);
}
