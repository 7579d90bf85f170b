package cookie;

import app.params.Parameters;
import config.Factory;
import httpcore.HttpRequest;
import httpcore.HttpRequestWrapper;
import http.protocol.HttpContext;
import util.Args;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cookie specification registry that can be used to obtain the corresponding cookie specification
 * implementation for a given type of cookies.
 * <p/>
 * Users can register custom {@link CookieSpec cookie specifications} to dictate special cookie
 * policy.
 */
@Deprecated
public final class CookieSpecRegistry implements Factory<CookieSpecProvider> {

/**
 * Keys are names lowercased with Locale.ENGLISH; the concurrent map allows register and lookup
 * from several threads.
 */
final private ConcurrentHashMap<String, CookieSpecFactory> specs = new ConcurrentHashMap<>();

public CookieSpecRegistry() {
    super();
}

/**
 * Obtains the {@link CookieSpec cookie specification} with the given name.
 *
 * @param name the name of the policy
 * @param params HTTP parameters for the cookie specification implementation
 *
 * @return cookie specification implementation
 *
 * @throws IllegalStateException if a policy with the given name cannot be found
 */
public CookieSpec getCookieSpec(final String name, final Parameters params) {
    Args.notNull(name, "Name");
    // Uses the same lowercasing as register, so names differing only in case find the same
    // factory.
    CookieSpecFactory factory = this.specs.get(name.toLowerCase(Locale.ENGLISH));
    if (factory != null) {
        return factory.createSpec(params);
    } else {
        throw new IllegalStateException("Unsupported cookie spec: " + name);
    }
}

@Override
public CookieSpecProvider create(final String name) {
    // The name is resolved each time create is called, so a factory registered after this provider
    // was made is still found.
    return new CookieSpecProvider() {

        @Override
        public CookieSpec create(final HttpContext context) {
            // Expects the context to hold an HttpRequestWrapper under "http.request"; another type
            // fails the cast and a missing one throws on getParams.
            final HttpRequest req = (HttpRequestWrapper) context.get("http.request");
            return getCookieSpec(name, req.getParams());
        }
    };

}

/**
 * Registers a {@link CookieSpec cookie specification} factory with the given name.
 * The name is stored and looked up in a case insensitive way.
 *
 * @param name the identifier of this specification
 * @param factory the {@link CookieSpec cookie specification} factory
 */
public void register(final String name, final CookieSpecFactory factory) {
    Args.notNull(name, "Name");
    Args.notNull(factory, "Cookie spec factory");
    // Registering the same name again replaces the earlier factory.
    this.specs.put(name.toLowerCase(Locale.ENGLISH), factory);
}

}
