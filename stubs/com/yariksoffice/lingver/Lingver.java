// Stand-in for the locale library (no registry here serves it): applies a chosen locale to the app's
// resources and keeps it in a LocaleStore.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.yariksoffice.lingver.store.LocaleStore;

import java.util.Locale;

public final class Lingver {
    private static Lingver instance;

    private final Application application;
    private final LocaleStore store;

    private Lingver(Application application, LocaleStore store) {
        this.application = application;
        this.store = store;
    }

    // Applies the stored locale, when there is one, to the application.
    public static Lingver init(Application application, LocaleStore store) {
        // Unlike Lingver, no lifecycle or configuration callbacks are registered; the locale is
        // applied only here and in setLocale.
        instance = new Lingver(application, store);
        Locale locale = store.getLocale();
        if (locale != null) {
            apply(application, locale);
        }
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver.init() was not called");
        }
        return instance;
    }

    public void setLocale(Context context, Locale locale) {
        store.persistLocale(locale);
        apply(application, locale);
        apply(context, locale);
    }

    private static void apply(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
