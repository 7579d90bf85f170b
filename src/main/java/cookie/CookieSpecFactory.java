package cookie;

import app.params.Parameters;

/**
 * A factory for {@link CookieSpec} implementations.
 * <p/>
 * This provides a means for custom cookie processing code to provide its own implementation of the
 * {@link CookieSpec} interface.
 */
@Deprecated
public interface CookieSpecFactory {

    /**
     * Creates a {@link CookieSpec CookieSpec} for the given parameters.
     *
     * @param params HTTP parameters
     *
     * @return a new instance of {@link CookieSpec CookieSpec}
     */
    CookieSpec createSpec(Parameters params);

}
