package app.params;

/**
 * An implementation of {@link app.params.Parameters} that serializes
 * access to an internal hash map. This may be more convenient than
 * synchronizing on your own lock.
 */

@Deprecated
public class SynchronizedParameters extends HashParameters {

    @Override
    public synchronized Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * put and get lock this instance, but copyTo and toString read the map without that lock.
     */
    public synchronized Parameters put(final String name, final Object value) {
        return super.put(name, value);
    }

    public synchronized Object get(final String name) {
        return super.get(name);
    }

}
