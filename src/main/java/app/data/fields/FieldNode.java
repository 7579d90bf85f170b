/*
 * Shared contract of fields and groups in the tree: key, copying, parent link.
 */
package app.data.fields;

public interface FieldNode extends Cloneable {
    String getKey();

    FieldNode copy() throws CloneNotSupportedException;

    void setParent(FieldGroup parent);
}
