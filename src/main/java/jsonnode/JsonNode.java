package jsonnode;

import android.text.TextUtils;

/**
 * Node of a parsed JSON tree. A node has a name, a parent and a value, which is a string,
 * a number or a {@link NodeList} of child nodes.
 */
public class JsonNode {

    final private JsonNode parent;

    final private String name;
    private Object value;

    public JsonNode(JsonNode parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /**
     * Trims and maps empty text to null, so callers get either text or null, never blank.
     */
    private static String trimOrNull(String value){
        if(value != null){
            value = value.trim();
            if(TextUtils.isEmpty(value)){
                value = null;
            }
        }
        return value;
    }

    /**
     * Returns null both for non-list values and for missing children; only a NodeList value has
     * children.
     */
    public JsonNode getChild(String childName) {
        if(!(getValue() instanceof NodeList)){
            return null;
        }
        return (((NodeList) getValue()).findByName(childName));
    }

    public String getName() {
        return name;
    }

    public JsonNode getParent() {
        return parent;
    }

    /**
     * This property contains path to current node: the names of its named parents and its own
     * name, joined by dots.
     * @return String containing the path name.
     */
    public String getPath() {
        String path = getName();
        // Unnamed parents such as the root are left out: "version" under "meta" under the root
        // gives "meta.version".
        if((getParent() != null) && (getParent().getName() != null)){
            path = getParent().getPath() + "." + getName();
        }
        return path;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Accepts an Integer or numeric text; untrimmed or unparsable text, Long and other types give
     * null rather than an exception.
     */
    public Integer getInteger(){
        if(getValue() instanceof String){
            try{
                return Integer.valueOf((String)getValue());
            } catch (Exception ignored){
            }
        } else if(getValue() instanceof Integer){
            return (Integer) getValue();
        }
        return null;
    }

    public Integer getChildInteger(String childName) {
        JsonNode child = getChild(childName);
        return (child == null) ? null : child.getInteger();
    }

    public Long getLong(){
        if(getValue() == null){
            return null;
        }
        // Text is parsed as given, so surrounding spaces give null.
        if(getValue() instanceof String){
            try{
                return Long.valueOf((String)getValue());
            } catch (Exception ignored){
            }
        } else if(getValue() instanceof Integer){
            // Integer widens to Long; other number types give null.
            return Long.valueOf(String.valueOf(getValue()));
        } else if(getValue() instanceof Long){
            return (Long) getValue();
        }
        return null;
    }

    public Long getChildLong(String childName) {
        JsonNode child = getChild(childName);
        return (child == null) ? null : child.getLong();
    }

    /**
     * Only String values count; numbers give null, not their text.
     */
    public String getString(){
        String value = null;
        if(getValue() instanceof String){
            value = (String)getValue();
        }
        if(value != null){
            value = trimOrNull(value);
        }
        return value;
    }

    public String getChildString(String childName) {
        JsonNode child = getChild(childName);
        return (child == null) ? null : child.getString();
    }

    /**
     * Set value.
     * @param value new value, stored as given.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
