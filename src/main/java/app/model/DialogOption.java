package app.model;

/**
 * One choice of an option list: an int id (also its value), a short text and a longer label.
 */
public class DialogOption {
    private final int id;
    private final String text;
    private final String label;

    public DialogOption(int id, String text) {
        this(id, text, text);
    }

    public DialogOption(int id, String text, String label) {
        this.id = id;
        this.text = text;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public String getDropDownText() {
        return label;
    }

    @Override
    public String toString() {
        return text;
    }
}
