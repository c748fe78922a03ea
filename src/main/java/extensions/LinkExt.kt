package extensions

import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Calls back once, when the activity has started, with the link that launched it, or null when it
 * was started without one. By then the activity's state observers are active, so no state that the
 * callback sets is missed.
 */
fun ComponentActivity.listenForLinks(onLink: (String?) -> Unit) =
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            // The observer is removed first, so a later restart does not report the link again.
            lifecycle.removeObserver(this)
            // This is null when the intent or its data is absent.
            onLink(intent?.data?.toString())
        }
    })
