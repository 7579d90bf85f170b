/*
 * Builds a new registry on each call that maps "http" to port 80 with a plain socket factory and
 * "https" to port 443 with an SSL one.
 */
package app.network;

import elveren.PlainSocketFactory;
import elveren.Scheme;
import elveren.SchemeRegistry;
import net.ralmero.verify.SSLSocketFactory;

@Deprecated
public final class SchemeRegistryFactory {

    public static SchemeRegistry createSchemeRegistry() {
        final SchemeRegistry registry = new SchemeRegistry();
        registry.register(
                new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(
                new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
        return registry;
    }

}
