package util

import android.content.Context
import app.session.SessionPreferences
import com.yariksoffice.lingver.store.LocaleStore
import java.util.Locale

object SessionFactory {
    const val PREFERENCES_NAME = "com.obroto.reorder.user"

    /**
     * The locale store for the locale library: the language is kept as the session's app language.
     */
    @JvmStatic
    fun create(context: Context): LocaleStore {
        // This is the same preferences file PushTokenFetcher uses, so both share one session
        // store.
        val session = SessionPreferences(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE))
        return object : LocaleStore {
            // An empty stored language counts as no locale, so this returns null.
            override fun getLocale(): Locale? = session.appLang.takeIf { it.isNotEmpty() }?.let { Locale(it) }

            override fun persistLocale(locale: Locale) {
                // Only the language is kept; country and variant are dropped.
                session.appLang = locale.language
            }
        }
    }
}
