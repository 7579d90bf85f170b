package app.http.headers;

import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.RequestWrapper;

/**
 * Kept only as a pair of a RequestWrapper and an HttpRoute.
 */
@Deprecated
public class ValuePair {

    protected final RequestWrapper first;
    protected final HttpRoute second;

    /**
     * Both parts are stored as given; null is not rejected here.
     */
    public ValuePair(RequestWrapper a, HttpRoute b) {
        this.first = a;
        this.second = b;
    }

    public final RequestWrapper getFirst() {
        return this.first;
    }

    public final HttpRoute getSecond() {
        return this.second;
    }
}
