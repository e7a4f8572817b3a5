package ixdara.rosetta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's language: one of the supported locales, kept in SharedPreferences "locale" under key
 * "current" (a language tag such as zh-CN, zh-TW, en) and applied to the resources.
 */
public class LocalesUtils {

    static final String PREFS = "locale", KEY = "current";
    static Set<Locale> supportedLocales = new HashSet<>(Arrays.asList(Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH));

    /** The supported locale that fits the given one (zh with TW/HK/MO or Hant -> Traditional), or null. */
    static Locale match(Locale locale) {
        if (supportedLocales.contains(locale))
            return locale;
        if ("zh".equals(locale.getLanguage())) {
            boolean traditional = "Hant".equals(locale.getScript()) || Arrays.asList("TW", "HK", "MO").contains(locale.getCountry());
            Locale chinese = traditional ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;
            return supportedLocales.contains(chinese) ? chinese : null;
        }
        for (Locale supported : supportedLocales)
            if (supported.getLanguage().equals(locale.getLanguage()))
                return supported;
        return null;
    }

    static Locale storedLocale(Context context) {
        String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    /** The app's current locale: the stored choice, else the supported locale fitting the resources (else zh-CN). */
    public static Locale getCurrentLocale(Context context) {
        Locale stored = storedLocale(context);
        if (stored != null)
            return stored;
        Locale current = match(context.getResources().getConfiguration().locale);
        return current == null ? Locale.SIMPLIFIED_CHINESE : current;
    }

    /** Stores and applies a supported locale; false if it is unsupported or already the current one. */
    public static boolean setAppLocale(Context context, Locale locale) {
        if (!supportedLocales.contains(locale) || locale.equals(getCurrentLocale(context)))
            return false;
        storeLocale(context, locale);
        applyLocale(context, locale);
        return true;
    }

    static void storeLocale(Context context, Locale locale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, locale.toLanguageTag()).commit();
    }

    static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** Restarts the app from its launcher screen so every screen shows the new language. */
    public static void refreshApplication(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null)
            intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
