/*
 * Upper-cases the first character of a non-empty string and leaves the rest unchanged.
 */
package app.format;

public class Strings {

    public static String capitalizeFirst(String template) {
        return template.substring(0, 1).toUpperCase() + template.substring(1);
    }

}
