package extensions

import android.content.Context
import android.content.res.Resources
import java.util.Locale

// The device's language, which the app's own locale setting does not change.
fun Context.getSystemLocale(): Locale = Resources.getSystem().configuration.locales[0]
