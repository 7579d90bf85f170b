/*
 * Immutable description of one scenario, plus helpers that shape locale strings for asset folder
 * lookup.
 */
package app.assets;

public class Scenario {
    private final String locale;
    private final String name;
    private final String title;

    public Scenario(String locale, String name, String title) {
        this.locale = normalizeLocale(locale);
        this.name = name;
        this.title = title;
    }

    /**
     * Uses underscores as separators, so "pt-BR" becomes "pt_BR".
     */
    public static String normalizeLocale(String locale) {
        return locale.replace("-", "_");
    }

    /**
     * Returns the part before the first underscore, so "pt_BR" gives "pt"; a locale without an
     * underscore is returned as it is.
     */
    public static String baseLanguage(String locale) {
        String base = locale;
        String[] locales = locale.split("_");
        if (locales.length == 1)
            return base;
        return locales[0];
    }

    public String getLocale() {
        return this.locale;
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return "Scenario{" + this.locale + ", " + this.name + ", " + this.title + " }";
    }
}
