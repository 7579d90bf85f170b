package jsonnode;

/**
 * Id and name are fixed; label is optional and setLabel returns this for chaining.
 */
public class Element {

    private final int id;
    private final  String name;
    private String label;

    public Element(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Element setLabel(String label){
        this.label = label;
        return this;
    }
}
