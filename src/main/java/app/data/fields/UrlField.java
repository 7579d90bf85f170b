package app.data.fields;

/**
 * Поле для отображения адреса сайта в читабельном виде.
 */
public class UrlField extends LinkField {
    public UrlField(String key) {
        super(key);
    }

    @Override
    public String getHref() {
        if (isNull()) {
            return "";
        }
        // An address typed without a scheme is opened as a web page.
        String value = getValue();
        if (value.contains("://")) {
            return value;
        }
        return "http://" + value;
    }
}
