/*
 * Stores named parameter values in a concurrent map. put ignores a null name and removes the name
 * when given a null value, so get returns null for absent names and the inherited typed getters
 * fall back to their defaults. clone gives the copy its own map and refills it through copyTo.
 */
package app.params;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A {@link ConcurrentHashMap} based {@link Parameters}
 */

@Deprecated
public class HashParameters extends BaseParameters implements Serializable, Cloneable {

    private Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    /**
     * A default constructor.
     */
    public HashParameters() {
        super();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        final HashParameters copy = (HashParameters) super.clone();
        // super.clone() copies the field reference, so without a new map the copy and the original
        // would share one map and see each other's puts.
        copy.values = new ConcurrentHashMap<String, Object>();
        copyTo(copy);
        return copy;
    }

    public Parameters put(String name, final Object value) {
        if (name == null) {
            return this;
        }
        if (value != null) {
            this.values.put(name, value);
        } else {
            this.values.remove(name);
        }
        return this;
    }

    public Object get(String name) {
        return this.values.get(name);
    }

    public void copyTo(final Parameters dest) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            dest.put(entry.getKey(), entry.getValue());
        }
    }

    public String toString() {
        return "[parameters=" + this.values + "]";
    }

}
