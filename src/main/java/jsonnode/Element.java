package jsonnode;

/**
 * Id and name are fixed; label is optional and setLabel returns this for chaining.
 */
public class Element {

    private final int id;
    private final  String name;
    private String label;
    private String message;

    public Element(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Element setLabel(String label){
        this.label = label;
        return this;
    }

    /**
     * Detail text of the problem, e.g. an exception message; returns this for chaining.
     */
    public Element setMessage(String message){
        this.message = message;
        return this;
    }
}
