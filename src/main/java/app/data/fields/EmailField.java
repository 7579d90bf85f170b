package app.data.fields;

/**
 * Поле для отображения email в читабельном виде.
 */
public class EmailField extends LinkField {
    public EmailField(String key) {
        super(key);
    }

    @Override
    public String getHref() {
        if (isNull()) {
            return "";
        }
        // The link target is "mailto:" followed by the address, while the display text is the
        // bare address.
        return "mailto:" + getValue();
    }

    @Override
    public String getText() {
        if (isNull()) {
            return "";
        }
        return getValue();
    }
}
