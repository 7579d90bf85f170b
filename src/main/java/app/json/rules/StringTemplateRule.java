/*
 * Accepts strings or integers and rewrites strings by replacing each {KEY} token with its
 * registered value. Replacement follows the order in which placeholders were added. Integers skip
 * substitution and become decimal strings. NumericRule and its subclasses register placeholders in
 * their constructors and evaluate this substituted text.
 */
package app.json.rules;

import java.util.ArrayList;
import jsonnode.JsonImporter;
import jsonnode.JsonNode;

public class StringTemplateRule extends JsonRule {

    /**
     * Duplicate keys are allowed, but once the first entry replaces every occurrence of its token,
     * later entries for that key find nothing left to replace.
     */
    private final ArrayList<Placeholder> placeholders;

    public StringTemplateRule() {
        placeholders = new ArrayList<>();
    }

    @Override
    protected Object convert(JsonImporter importer, JsonNode node, Object value) {
        // integer mapper
        if (value instanceof Integer) {
            return String.valueOf(value);
        }
        // string match
        String text = (String) value;
        for (Placeholder placeholder: placeholders) {
            // Plain-text replacement, not regex. With MINUTE=60, "5 * {MINUTE}" becomes "5 * 60",
            // and a value that itself contains a later placeholder's token is expanded too.
            text = text.replace("{" + placeholder.getKey() + "}", placeholder.getValue());
        }
        return text;
    }

    @Override
    public boolean matches(Object value) {
        return (value instanceof String) || (value instanceof Integer);
    }

    public StringTemplateRule putInt(String key, int value) {
        return putString(key, String.valueOf(value));
    }

    public StringTemplateRule putLong(String key, long value) {
        return putString(key, String.valueOf(value));
    }

    public StringTemplateRule putString(String key, String value) {
        return addPlaceholder(new Placeholder(key, value));
    }

    public StringTemplateRule addPlaceholder(Placeholder placeholder) {
        placeholders.add(placeholder);
        return this;
    }

    public static class Placeholder {

        private final String key;
        private final String value;

        public Placeholder(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

}
