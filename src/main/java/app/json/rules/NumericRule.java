/*
 * Turns text into an integer string. StringTemplateRule first substitutes placeholders, then
 * spacing is normalized and the result is parsed and evaluated as an expression. On any failure,
 * error 4 is recorded with the exception message and null is returned.
 */
package app.json.rules;

import jsonnode.JsonImporter;
import jsonnode.JsonNode;
import expression.ExpressionParser;

public class NumericRule extends StringTemplateRule {

    public static String normalizeSpaces(String value) {
        // collapse double spaces, with a bounded number of passes
        int attempts = 1000;
        while(true) {
            String multiple = value.replace("  ", " ");
            if (multiple.length() != value.length()) {
                value = multiple;
                if (attempts-- > 0) continue;
            }
            break;
        }
        return value.trim();
    }

    @Override
    protected Object convert(JsonImporter importer, JsonNode node, Object value) {
        value = super.convert(importer, node, value);
        // normalize spacing
        String rawValue = normalizeSpaces((String) value);
        // parse incoming value
        Double translated = null;
        try {
            ExpressionParser parser = new ExpressionParser(rawValue);
            translated = parser.parse().evaluate();
            // intValue truncates the evaluated double, so an expression worth 2.9 is stored as
            // "2".
            return String.valueOf(translated.intValue());
        } catch (Exception e) {
            importer.getElements().addElement(4, node.getPath())
                    .setMessage(e.getLocalizedMessage());
            return null;
        }
    }

}
