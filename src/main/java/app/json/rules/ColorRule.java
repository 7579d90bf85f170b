/*
 * Accepts a JSON string or integer and stores the decimal text of a color int. Integers pass
 * through as their digits, and strings are parsed with Color.parseColor.
 */
package app.json.rules;

import android.graphics.Color;
import jsonnode.JsonImporter;
import jsonnode.JsonNode;

public class ColorRule extends JsonRule {

    @Override
    public boolean matches(Object value) {
        return (value instanceof String) || (value instanceof Integer);
    }

    @Override
    protected Object convert(JsonImporter importer, JsonNode node, Object value) {
        if (value instanceof Integer) {
            return String.valueOf(value);
        }
        String text = (String) value;
        int color;
        try {
            color = Color.parseColor(text);
            return String.valueOf(color);
        } catch (Exception e) {
            return "";
        }
    }

}
