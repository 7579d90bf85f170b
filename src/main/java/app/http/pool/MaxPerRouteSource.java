package app.http.pool;

import org.apache.http.conn.routing.HttpRoute;

/**
 * Deprecated source of per-route connection limits, implemented by MaxPerRouteConfig.
 */
@Deprecated
public interface MaxPerRouteSource {

    /**
     * Obtains the maximum number of connections allowed for the given
     * route.
     *
     * @param route the route for which to obtain the maximum
     *
     * @return the maximum number of connections that this route can use
     */
    int getMaxForRoute(HttpRoute route);


}
