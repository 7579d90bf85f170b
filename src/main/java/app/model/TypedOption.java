/*
 * Dialog option that also carries a reminder preview, set in the constructor and read back through
 * getPreview.
 */
package app.model;

public class TypedOption extends DialogOption {
    private final ReminderPreview preview;
    public TypedOption(int optionId, String text, ReminderPreview preview) {
        super(optionId, text);
        this.preview = preview;
    }

    public ReminderPreview getPreview() {
        return preview;
    }
}
