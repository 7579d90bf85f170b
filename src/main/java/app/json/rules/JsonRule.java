/*
 * Base class for the value rules. apply calls matches first and records error code 2 at the node's
 * path on a mismatch, leaving the node's value unset. Otherwise it stores whatever the subclass's
 * convert returns, null included, as the node's value.
 */
package app.json.rules;

import jsonnode.JsonImporter;
import jsonnode.JsonNode;

abstract public class JsonRule {

    public void apply(JsonImporter importer, JsonNode node, Object value) {
        if (!matches(value)) {
            importer.getElements().addElement(2, node.getPath());
        } else {
            node.setValue(convert(importer, node, value));
        }
    }

    public abstract boolean matches(Object value);

    /**
     * Convert matched value to internal storage format
     */
    protected abstract Object convert(JsonImporter importer, JsonNode node, Object value);

}
