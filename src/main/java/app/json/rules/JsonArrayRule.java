package app.json.rules;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

import jsonnode.JsonImporter;
import jsonnode.JsonNode;
import jsonnode.NodeList;

/**
 * Item rules are tried in insertion order, and the first match handles each element.
 */
public class JsonArrayRule extends JsonRule implements Iterable<JsonRule> {

    private final ArrayList<JsonRule> items;

    public JsonArrayRule() {
        items = new ArrayList<>();
    }

    public JsonArrayRule(JsonRule item) {
        this();
        addRule(item);
    }

    @Override
    protected Object convert(JsonImporter importer, JsonNode node, Object value) {
        JSONArray array = (JSONArray) value;
        ArrayList<JsonNode> nodes = new NodeList();
        for (int id = 0; id < array.length(); id++) {
            // The child node is named by its zero-based index, e.g. "0", "1".
            JsonNode child = new JsonNode(node, String.valueOf(id));
            Object itemValue;
            try {
                itemValue = array.get(id);
            } catch (JSONException e) {
                importer.getElements().addElement(9999, node.getPath())
                        .setMessage(e.getLocalizedMessage());
                // An element that cannot be read is reported as 9999 and is left out of the result
                // list.
                continue;
            }
            nodes.add(child);
            JsonRule itemRule = findRule(itemValue);
            if (itemRule == null) {
                // The child is already in the list, but code 3 is reported at the array's path,
                // not the child's.
                importer.getElements().addElement(3, node.getPath());
            } else {
                itemRule.apply(importer, child, itemValue);
            }
        }
        // An empty array yields an empty list.
        return nodes;
    }

    @Override
    public Iterator<JsonRule> iterator() {
        return items.iterator();
    }

    @Override
    public boolean matches(Object value) {
        return value instanceof JSONArray;
    }

    public JsonArrayRule addRule(JsonRule item) {
        items.add(item);
        return this;
    }

    public JsonRule findRule(Object value) {
        for (JsonRule child: items) {
            if (child.matches(value)) return child;
        }
        return null;
    }

}
