/*
 * Builds a context whose resources use a chosen locale. wrap sets the process default locale,
 * copies the current resource configuration, puts the locale into that copy and wraps the context
 * created from it. On API 24 and up the locale heads a list followed by the default locales; below
 * that it becomes the single configured locale.
 */
package com.dranevia.font;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.RequiresApi;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The platform superclass is written with its full name because this class has the same simple
 * name.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void setLocaleForApi24(Configuration config, Locale locale) {
        // LinkedHashSet keeps insertion order and drops repeats, so the target stays first and
        // appears once, e.g. target de with defaults [en-US, de] gives [de, en-US]; LocaleList
        // itself rejects duplicate entries.
        Set<Locale> set = new LinkedHashSet<>();
        // bring the target locale to the front of the list
        set.add(locale);

        LocaleList all = LocaleList.getDefault();
        for (int i = 0; i < all.size(); i++) {
            // append the remaining default locales
            set.add(all.get(i));
        }

        Locale[] locales = set.toArray(new Locale[0]);
        config.setLocales(new LocaleList(locales));
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Locale.setDefault(newLocale);

        Resources res = context.getResources();
        // Editing a copy leaves the configuration of the passed context as it was.
        Configuration configuration = new Configuration(res.getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setLocaleForApi24(configuration, newLocale);
        } else {
            configuration.setLocale(newLocale);

        }

        context = context.createConfigurationContext(configuration);

        return new ContextWrapper(context);

    }

}
