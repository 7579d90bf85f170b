/*
 * Accepts only Integer values and stores them unchanged, not converted to text as the
 * template-based rules do.
 */
package app.json.rules;

import jsonnode.JsonImporter;
import jsonnode.JsonNode;

public class IntegerRule extends JsonRule {

    @Override
    public boolean matches(Object value) {
        return (value instanceof Integer);
    }

    @Override
    protected Object convert(JsonImporter importer, JsonNode node, Object value) {
        return value;
    }

}
