/*
 * Uppercases the first character only; null, empty and one-character text come back unchanged.
 */
package app.util;

public class TextCapitalizer {

    public static String capitalize(String text) {
        if (text == null || text.length() <= 1) {
            return text;
        }

        return Character.toString(text.charAt(0)).toUpperCase() + text.substring(1);
    }
}
