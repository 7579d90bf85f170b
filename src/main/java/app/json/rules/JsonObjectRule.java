/*
 * Validates a JSONObject against an ordered list of named field groups and builds one child node
 * per present field. For each group, convert reads the field and records error 9999 with the
 * exception message if the read fails. It records error 1 when a non-optional field is missing and
 * error 3 when no rule in the group matches the value. Otherwise it applies the first matching
 * rule to the child. The NodeList of children, in group order, is returned and becomes this node's
 * value through JsonRule.apply.
 */
package app.json.rules;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import jsonnode.JsonImporter;
import jsonnode.JsonNode;
import jsonnode.NodeList;

public class JsonObjectRule extends JsonRule implements Iterable<RuleGroup> {

    /**
     * Groups in insertion order; this order decides both which fields are checked first and the
     * order of the returned children.
     */
    private final ArrayList<RuleGroup> fields;

    public JsonObjectRule() {
        fields = new ArrayList<>();
    }

    @Override
    public boolean matches(Object value) {
        return (value instanceof JSONObject);
    }

    @Override
    protected Object convert(JsonImporter importer, JsonNode node, Object value) {
        ArrayList<JsonNode> nodes = new NodeList();
        JSONObject object = (JSONObject) value;
        for (RuleGroup group: this) {
            // extract information from object
            JsonNode child = new JsonNode(node, group.getName());
            // Stays null only when the key is absent, since a present key is read with get; a
            // missing optional field is then skipped silently.
            Object itemValue = null;
            if (object.has(group.getName())) {
                try {
                    itemValue = object.get(group.getName());
                } catch (JSONException e) {
                    importer.getElements().addElement(9999, child.getPath())
                            .setMessage(e.getLocalizedMessage());
                    continue;
                }
            }
            // validate value
            if (itemValue == null) {
                if (!group.isOptional()) {
                    importer.getElements().addElement(1,
                            child.getPath());
                }
                continue;
            }
            // process item
            nodes.add(child);
            JsonRule itemRule = group.findChild(itemValue);
            if (itemRule == null) {
                importer.getElements().addElement(3, child.getPath());
            } else {
                itemRule.apply(importer, child, itemValue);
            }
        }
        return nodes;
    }

    @Override
    public Iterator<RuleGroup> iterator() {
        return fields.iterator();
    }

    public JsonObjectRule addField(RuleGroup group) {
        fields.add(group);
        return this;
    }

}
