/*
 * Declares a named-value store with untyped put and get, plus int, long and boolean accessors
 * whose getters take a default; put methods return a Parameters for chaining.
 */
package app.params;

/**
 * A store of named parameter values.
 */

@Deprecated
public interface Parameters {
    public Parameters putInt(String key, final int value);

    public int getInt(String key, final int def);

    public long getLong(String key, final long def);

    public Parameters put(String key, Object value);

    public boolean getBoolean(String key, final boolean def);

    public Object get(String key);

    public Parameters putBoolean(String key, final boolean value);
    public Parameters putLong(String key, final long value);
}
