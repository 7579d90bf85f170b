/*
 * String field shown as an HTML anchor, whose target and text come from overridable getHref and
 * getText.
 */
package app.data.fields;

/**
 * Поле для отображения ссылки в читабельном виде.
 */
public class LinkField extends StringField {
    public LinkField(String key) {
        super(key);
    }

    public String toHtmlLink () {
        if (isNull()) {
            return "";
        }
        // Value "docs" gives "<a href='docs'>docs</a>"; an empty field gives "".
        return "<a href='" + getHref() + "'>" + getText() + "</a>";
    }

    public String getHref() {
        if (isNull()) {
            return "";
        }
        return getValue();
    }

    public String getText() {
        if (isNull()) {
            return "";
        }
        return getValue();
    }
}
