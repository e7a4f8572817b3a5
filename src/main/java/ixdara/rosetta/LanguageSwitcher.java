package ixdara.rosetta;

import android.content.Context;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Applies the app's language to a screen before its layout is inflated. On the first launch the
 * supported locale fitting firstLaunchLocale (else Simplified Chinese) becomes the stored choice.
 */
public class LanguageSwitcher {

    private final Context context;
    private final Locale firstLaunchLocale;

    public LanguageSwitcher(Context context, Locale firstLaunchLocale) {
        this.context = context;
        this.firstLaunchLocale = firstLaunchLocale;
    }

    public void setSupportedLocales(Set<Locale> locales) {
        LocalesUtils.supportedLocales = new HashSet<>(locales);
        Locale locale = LocalesUtils.storedLocale(context);
        if (locale == null) {
            locale = LocalesUtils.match(firstLaunchLocale);
            if (locale == null)
                locale = Locale.SIMPLIFIED_CHINESE;
            LocalesUtils.storeLocale(context, locale);
        }
        LocalesUtils.applyLocale(context, locale);
    }
}
