/*
 * Names one JSON field, says whether it may be missing, and holds candidate rules tried in
 * insertion order. findChild returns the first rule whose matches accepts the value, or null when
 * none does, which JsonObjectRule reports as error 3.
 */
package app.json.rules;

import java.util.ArrayList;

public class RuleGroup {

    private final String name;
    private final boolean optional;
    private final ArrayList<JsonRule> children;

    public RuleGroup(String name, JsonRule child) {
        this(name, false, child);
    }

    public RuleGroup(String name, boolean optional, JsonRule child) {
        this.name = name;
        this.optional = optional;
        this.children = new ArrayList<>();
        // A null child leaves the group with no rules, so findChild returns null for every value
        // until addChild is called.
        if (child != null) addChild(child);
    }

    public RuleGroup addChild(JsonRule child) {
        children.add(child);
        return this;
    }

    public String getName() {
        return name;
    }

    public JsonRule findChild(Object value) {
        for (JsonRule child: children) {
            if (child.matches(value)) return child;
        }
        return null;
    }

    public boolean isOptional() {
        return optional;
    }

}
