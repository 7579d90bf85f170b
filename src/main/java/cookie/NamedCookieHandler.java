package cookie;

/**
 * Cookie attribute handler that is known by a name.
 */
public interface NamedCookieHandler extends CookieAttributeHandler {
    /**
     * Returns the name of this handler.
     */
    String getSpecName();
}
