// Stand-in for the locale library's store (no registry here serves the library): where the chosen locale is kept.
package com.yariksoffice.lingver.store;

import java.util.Locale;

public interface LocaleStore {
    Locale getLocale();

    void persistLocale(Locale locale);
}
