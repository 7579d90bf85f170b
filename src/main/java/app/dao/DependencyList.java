/*
 * A list of dependencies with a lookup by source id and a dirty flag that only its accessors read
 * or change.
 */
package app.dao;

import java.util.ArrayList;

public class DependencyList extends ArrayList<Dependency> {
    private boolean dirty = false;

    /**
     * Returns the toId of the first dependency whose fromId equals the argument, or null when none
     * matches.
     */
    public Long findToId(Long fromId) {
        for (Dependency dependency : this) {
            if (dependency.getFromId().equals(fromId)) {
                return dependency.getToId();
            }
        }
        return null;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
