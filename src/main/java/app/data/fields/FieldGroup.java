/*
 * Groups an ordered, fixed array of child nodes (fields or nested groups) under a key. It sums
 * their hashes and provides helpers to build child arrays. Parent links are set only by setParent,
 * which wires the whole subtree; the constructor links no children. Attribute names and upward
 * hash invalidation therefore depend on calling setParent on the root first. clone copies children
 * deeply, while copyValuesFrom swaps in copies of another group's children index by index.
 */
package app.data.fields;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.Logger2;

public class FieldGroup implements FieldNode, Iterable<FieldNode> {
    /**
     * Order matters: equals and copyValuesFrom match children by index.
     */
    private FieldNode[] children;
    private final String key;
    private FieldGroup parent;
    /**
     * Null means stale; cleared by invalidateHash from this group or from any descendant field.
     */
    private Integer cachedHash;

    /**
     * No remove override, so Iterator's default remove throws UnsupportedOperationException; next
     * past the end throws ArrayIndexOutOfBoundsException.
     */
    private class GroupIterator implements Iterator<FieldNode> {
        private int index = 0;
        @Override
        public FieldNode next() {
            return children[index++];
        }

        @Override
        public boolean hasNext() {
            return index < children.length;
        }
    }

    public FieldGroup(String key, FieldNode[] children) {
        this.key = key;
        // The prepareChildren hook runs inside the constructor, before a subclass's own field
        // initializers.
        this.children = prepareChildren(children);
    }

    /**
     * joinNames("address", "city") gives "address_city", the same separator getAttrName uses.
     */
    public static String joinNames(String... names) {
        String nestedName = TextUtils.join("_", names);
        return nestedName;
    }

    public static FieldNode[] prepend(FieldNode field, FieldNode[] children) {
        FieldNode[] first = new FieldNode[] {field};
        return concat(first, children);
    }

    public static FieldNode[] append(FieldNode[] children, FieldNode field) {
        FieldNode[] last = new FieldNode[] {field};
        return concat(children, last);
    }

    /**
     * A null array counts as empty; when only one side is null, the other array itself is
     * returned, not a copy. For example, concat([a], [b, c]) gives [a, b, c].
     */
    public static FieldNode[] concat(FieldNode[] parent, FieldNode[] children) {
        if (parent == null && children == null) {
            return new FieldNode[0];
        }
        if (parent == null) {
            return children;
        }
        if (children == null) {
            return parent;
        }

        FieldNode[] nodes = new FieldNode[parent.length + children.length];
        System.arraycopy(parent, 0, nodes, 0, parent.length);
        System.arraycopy(children, 0, nodes, parent.length, children.length);
        return nodes;
    }

    /**
     * Searches direct children only and returns the first key match or null; the unchecked cast
     * fails with ClassCastException at the caller if the type is wrong.
     */
    protected <T extends FieldNode> T findChild(String s) {
        for (FieldNode child : children) {
            if (child.getKey().equals(s)) {
                return (T) child;
            }
        }
        return null;
    }

    /**
     * Clears every field in the subtree recursively.
     */
    public void resetValues() {
        for (FieldNode child : children) {
            if (child instanceof FieldGroup) {
                ((FieldGroup) child).resetValues();
            } else if (child instanceof BaseField) {
                ((BaseField) child).clearValue();
            }
        }
    }

    @Override
    public FieldGroup clone() throws CloneNotSupportedException {
        // The copied children still point at the original parents until setParent is called on the
        // copy.
        FieldGroup copy = (FieldGroup) super.clone();
        copy.children = new FieldNode[this.children.length];
        for (int i = 0; i < this.children.length; i++) {
            copy.children[i] = this.children[i].copy();
        }
        return copy;
    }

    public FieldGroup getParent() {
        return parent;
    }

    protected int computeHash(String[] keys) {
        return computeFilteredHash(keys, false);
    }

    // Sums the children's hashes. With a key list, only listed children count,
    // or, when inverseFilter is set, only the unlisted ones.
    protected int computeFilteredHash(String[] keys, boolean inverseFilter) {
        int hash = 0;

        for (int i = 0; i < children.length; i++) {
            if (keys != null) {
                boolean keyFound = false;
                for (int j = 0; j < keys.length; j++) {
                    if (keys[j].equals(children[i].getKey())) {
                        keyFound = true;
                        break;
                    }
                }
                // With keys ["id"], only "id" counts when inverseFilter is false, and everything
                // except "id" counts when it is true.
                if (inverseFilter ? keyFound : !keyFound) {
                    continue;
                }
            }

            int h = children[i].hashCode();
            // Starting from 0 this is a plain sum that wraps on overflow, so it ignores order:
            // swapping two children's values gives the same hash.
            if (hash == 0) {
                hash = h;
            }
            else {
                hash += h;
            }
        }
        return hash;
    }

    /**
     * Children keep their caches; only this group and its ancestors are marked stale.
     */
    protected void invalidateHash() {
        this.cachedHash = null;
        if (parent != null) {
            parent.invalidateHash();
        }
    }

    /**
     * Depth-first in child order; any child that is not a BaseField is cast to FieldGroup.
     */
    public void collectFields(List<BaseField> result) {
        for (FieldNode child : children) {
            if (child instanceof BaseField) {
                result.add((BaseField) child);
            }
            else {
                FieldGroup g = (FieldGroup) child;
                g.collectFields(result);
            }
        }
    }

    protected FieldNode[] prepareChildren(FieldNode[] fields) {
        return fields;
    }

    /**
     * Only recurses; a group resets anything only if a subclass overrides this.
     */
    protected void resetSubgroups() {
        for (FieldNode child : children) {
            if (child instanceof FieldGroup) {
                ((FieldGroup) child).resetSubgroups();
            }
        }
    }

    /**
     * Replaces each child object with a copy of the source's child at the same index. References
     * held elsewhere to the old children no longer belong to this group. The source needs at least
     * as many children; a failed copy keeps the old child.
     */
    public void copyValuesFrom(FieldGroup source) {
        for (int i = 0; i < children.length; i++) {
            try {
                children[i] = source.children[i].copy();
                children[i].setParent(this);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                Logger2.trace();
            }
        }
        invalidateHash();
    }

    @Override
    public boolean equals(Object other) {
        // Object.equals is identity, so this is a same-instance shortcut.
        if (super.equals(other)) {
            return true;
        }
        if (!(other instanceof FieldGroup)) {
            return false;
        }
        FieldGroup o = (FieldGroup) other;
        if (!this.key.equals(o.key)) {
            return false;
        }
        // Children are compared by position, so the other group needs the same number of children.
        if (children.length != o.children.length) {
            return false;
        }
        for (int i = 0; i < children.length; i++) {
            if (!children[i].equals(o.children[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public int hashCode() {
        if (cachedHash != null) {
            return cachedHash;
        }
        cachedHash = computeFilteredHash(null, false);
        return cachedHash;
    }

    @Override
    public Iterator<FieldNode> iterator() {
        return new GroupIterator();
    }

    @Override
    public FieldNode copy() throws CloneNotSupportedException {
        return this.clone();
    }

    /**
     * Recursion reaches every descendant, and each field's setParent also drops its cached name.
     */
    @Override
    public void setParent(FieldGroup parent) {
        this.parent = parent;
        for (FieldNode child : children) {
            child.setParent(this);
        }
    }

    @Override
    public String toString() {
        List<String> strings = new ArrayList<>();
        for (FieldNode node : children) {
            String s = "";
            // Empty fields are skipped, and a group with nothing to show returns "" and is
            // dropped, giving e.g. "address{address_city{Paris}}".
            if (node instanceof FieldGroup || (node instanceof BaseField && ((BaseField) node).hasValue())) {
                s = node.toString();
            }
            if (!TextUtils.isEmpty(s)) strings.add(s);
        }

        if (strings.size() == 0) {
            return "";
        }
        else  {
            return getKey() + "{" + TextUtils.join(", ", strings) + "}";
        }

    }
}
