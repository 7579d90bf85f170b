package app.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/** The app language chosen in settings (empty = device language) and contexts that use it. */
public class LocaleStore {

    /** The chosen app locale, or the device locale when none is chosen. */
    public static Locale getLocale(Context context) {
        String language = AppSettings.getLanguage(context);
        if (TextUtils.isEmpty(language)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    /**
     * Stores the language (null or empty = device language) and makes its locale the default.
     */
    public static void setLocale(Context context, String language) {
        AppSettings.setLanguage(context, language);
        Locale.setDefault(getLocale(context));
    }

    /** A context whose resources use the app locale; attach it in attachBaseContext. */
    public static Context wrap(Context base) {
        Locale locale = getLocale(base);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
