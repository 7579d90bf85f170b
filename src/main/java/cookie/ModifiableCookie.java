package cookie;

/**
 * Cookie that gives access to its attributes by name.
 */
public interface ModifiableCookie extends Cookie {
    /**
     * Looks up an attribute by name; hasAttribute tells whether it was given at all.
     */
    public String getAttribute(String name);
    public boolean hasAttribute(String name);
}
