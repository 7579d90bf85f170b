/*
 * Child nodes of a JsonNode; findByName returns the first child with an equal name, or null if
 * none matches.
 */
package jsonnode;

import java.util.ArrayList;

public class NodeList extends ArrayList<JsonNode> {

    public NodeList() {
        super();
    }

    public JsonNode findByName(String name) {
        for(JsonNode child : this){
            if(name.equals(child.getName())){
                return child;
            }
        }
        return null;
    }
}
