/*
 * Accepts only String values and stores them unchanged as the node's value.
 */
package app.json.rules;

import jsonnode.JsonImporter;
import jsonnode.JsonNode;

public class StringRule extends JsonRule {

    @Override
    public boolean matches(Object value) {
        return (value instanceof String);
    }

    @Override
    protected Object convert(JsonImporter importer, JsonNode node, Object value) {
        return value;
    }

}
