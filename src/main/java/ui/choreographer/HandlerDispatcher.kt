/*
 * Dispatches coroutine blocks by posting them to a Handler, so they run in posting order on its
 * looper's thread; the context is not used.
 */
package ui.choreographer

import android.os.Handler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

abstract class HandlerDispatcher : CoroutineDispatcher()

// Runs each dispatched block on the handler's looper.
internal class HandlerContext(private val handler: Handler) : HandlerDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
