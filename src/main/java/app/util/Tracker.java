package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Applies the chosen language and records usage events. There is no analytics service: events
 * go to the log under the tag "Tracker".
 */
public final class Tracker {

    private static final String TAG = "Tracker";

    private Tracker() {
    }

    /**
     * Puts the context's resources in the language with this code; called before a layout is
     * inflated so that it reads that language's strings.
     */
    public static void applyLanguage(Context context, String code) {
        Locale locale = Locale.forLanguageTag(code);
        // setDefault affects the whole process, so formatting outside these resources also follows
        // the chosen language.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy of the current configuration, so only the locale changes and other fields such as
        // font scale are kept.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Starts tracking with the app's stored settings as the user's properties. */
    public static void init(Context context, Map<String, ?> setting) {
        // TreeMap sorts the keys so the logged settings read in a stable order; it throws on a
        // null key.
        Log.i(TAG, "init " + context.getPackageName() + " " + new TreeMap<>(setting));
    }

    public static void logLanguageSelected(Context context, String code) {
        Log.i(TAG, "language_selected language=" + code);
    }
}
