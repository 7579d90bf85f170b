package app.params;

/**
 * Typed accessors built on top of {@link Parameters#get} and {@link Parameters#put}.
 */
@Deprecated
public abstract class BaseParameters implements Parameters {

    protected BaseParameters() {
        super();
    }

    public Parameters putInt(final String name, int value) {
        // Autoboxes to Integer; getLong on the same name would fail its Long cast.
        put(name, value);
        return this;
    }


    /**
     *
     * The default value is returned if there is no parameter
     * of the given name set.
     *
     * @param name the parameter name.
     * @param defaultValue the default value.
     *
     * @return an Integer value.
     *
     */
    public int getInt(String name, int defaultValue) {
        Object param = get(name);
        if (param == null) {
            return defaultValue;
        }
        // Unboxing cast: a value stored with another type, such as a Long from putLong, throws
        // ClassCastException instead of converting.
        return (Integer) param;
    }


    public long getLong(String name, long defaultValue) {
        Object param = get(name);
        if (param == null) {
            return defaultValue;
        }
        // Only a stored Long passes this cast, so an int stored through putInt fails here.
        return (Long) param;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        Object param = get(name);
        if (param == null) {
            return defaultValue;
        }
        return (Boolean) param;
    }

    public Parameters putBoolean(String name, boolean value) {
        put(name, value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

    public Parameters putLong(String name, long value) {
        put(name, value);
        return this;
    }

}
