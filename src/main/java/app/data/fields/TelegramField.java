/*
 * Builds a t.me link and an "@"-prefixed label from one stored Telegram name; an unset value gives
 * empty strings for both.
 */
package app.data.fields;

/**
 * Поле для отображения имени в Telegram в читабельном виде.
 */
public class TelegramField extends LinkField {
    public TelegramField(String key) {
        super(key);
    }

    private String getUserName() {
        String value = getValue();
        return value.startsWith("@") ? value.substring(1) : value;
    }

    @Override
    public String getHref() {
        if (isNull()) {
            return "";
        }
        return "https://t.me/" + getUserName();
    }

    @Override
    public String getText() {
        if (isNull()) {
            return "";
        }
        return "@" + getUserName();
    }
}
