/*
 * Holds each pushed thread context element with the state its update returned, and undoes them in
 * reverse push order.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ThreadElementState constructor(
    val context: CoroutineContext,
    size: Int
) {
    private var index: Int = 0
    private val values = arrayOfNulls<Any>(size)
    private val elements = arrayOfNulls<ThreadContextElement<Any?>?>(size)

    fun push(element: ThreadContextElement<*>, state: Any?) {
        values[index] = state
        elements[index++] = element as ThreadContextElement<Any?>
    }

    fun restore(context: CoroutineContext) {
        // Assumes exactly size pushes; an unfilled slot makes the !! throw.
        for (i in elements.indices.reversed()) {
            elements[i]!!.restoreThreadContext(context, values[i])
        }
    }
}
