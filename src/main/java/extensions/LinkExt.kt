package extensions

import android.app.Activity

/**
 * Calls back once with the link that launched the activity, or null when it was started without one.
 */
fun Activity.listenForLinks(onLink: (String?) -> Unit) = onLink(intent?.data?.toString())
