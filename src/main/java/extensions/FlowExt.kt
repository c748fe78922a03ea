package extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.obroto.reorderapp.core.event.Event

/**
 * Hands each event's content to onEvent once, while the owner is at least started.
 */
fun <T> LifecycleOwner.observe(liveData: LiveData<Event<T>>, onEvent: (T) -> Unit) =
    liveData.observe(this) { event -> event.getContentIfNotHandled()?.let(onEvent) }
