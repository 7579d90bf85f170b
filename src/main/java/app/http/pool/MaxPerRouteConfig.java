package app.http.pool;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.routing.HttpRoute;
import app.util.Args;

/**
 * Per-route connection limits with a default value for routes
 * that have no limit of their own.
 */
@SuppressWarnings("deprecation")
@Deprecated
public final class MaxPerRouteConfig implements MaxPerRouteSource {

    /**
     * volatile, so a default set by one thread is seen by readers on other threads without
     * locking.
     */
    private volatile int defaultMax;

    /** The map of per-route connection limits. */
    private final ConcurrentHashMap<HttpRoute, Integer> maxPerRoute;


    /**
     * Creates connection limits using the default per-route value.
     */
    public MaxPerRouteConfig() {
        // A route with no entry of its own gets 2 connections.
        this(2);
    }

    /**
     * Creates connection limits using the given per-route value.
     *
     * @param defaultMax  the default maximum connections per route
     */
    public MaxPerRouteConfig(final int defaultMax) {
        super();
        this.maxPerRoute = new ConcurrentHashMap<HttpRoute, Integer>();
        // Goes through the setter so the constructor value gets the same Args.checkLimit check.
        setDefaultMax(defaultMax);
    }

    @Override
    public int getMaxForRoute(final HttpRoute route) {
        // A null route throws instead of falling back to the default.
        Args.notNull(route, "HTTP route");
        Integer max = this.maxPerRoute.get(route);
        if (max != null) {
            return max.intValue();
        } else {
            return this.defaultMax;
        }
    }

    /**
     * Sets the default maximum for a route.
     *
     * @param max the maximum number of connections allowed
     *              for a single route
     */
    public void setDefaultMax(final int max) {
        Args.checkLimit(max, "Default max per route");
        this.defaultMax = max;
    }


    @Override
    public String toString() {
        // Prints only the per-route entries. defaultMax is not part of the output.
        return this.maxPerRoute.toString();
    }


}
