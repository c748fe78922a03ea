/*
 * Applies and later undoes the thread-local effects of every ThreadContextElement in a coroutine
 * context. The state returned by updateThreadContext must go, unchanged and with the same context,
 * to restoreThreadContext. That state is a sentinel when there are no elements, the lone element's
 * saved value when there is one, and a ThreadElementState of all saved values otherwise.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

// 0 without thread context elements, the element itself for a single one, otherwise their count
internal fun getThreadElementCount(context: CoroutineContext): Any = context.fold(0, countThreadElements)!!

/**
 * A non-null state is taken as an earlier getThreadElementCount result, sparing another fold.
 */
internal fun updateThreadContext(context: CoroutineContext, state: Any?): Any? = (state ?: getThreadElementCount(context)).let {
    if (it == 0) {
        return noThreadElements
    }
    if (it is Int) {
        return context.fold(ThreadElementState(context, it), collectThreadElements)
    }

    with(it as ThreadContextElement<*>) { (this as ThreadContextElement<Any?>).updateThreadContext(context) }
}

internal fun restoreThreadContext(
    context: CoroutineContext,
    state: Any?
): Unit = state.takeIf { state === noThreadElements }?.let {}
    ?: with(state)
    {
        // The single-element case kept no reference to its element, so the element is found again
        // by folding to the first ThreadContextElement.
        if (this is ThreadElementState) restore(context)
        else (context.fold(null, findThreadElement) as ThreadContextElement<Any?>)
            .restoreThreadContext(context, state)
    }

@JvmField
internal val noThreadElements: Symbol = Symbol("NO_THREAD_ELEMENTS")

private val findThreadElement: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = { threadContextElement, element ->
    threadContextElement ?: element as? ThreadContextElement<*>
}

/**
 * Trace for three elements: 0, then the element, then 2, then 3; a non-Int accumulator counts as
 * 1, so the second element yields 2.
 */
private val countThreadElements: (Any?, CoroutineContext.Element) -> Any? = { accumulator, element ->
    when (element is ThreadContextElement<*>) {
        true -> ((accumulator as? Int) ?: 1).let {
            when (it != 0) {
                true -> it + 1
                else -> element
            }
        }
        else -> accumulator
    }
}

private val collectThreadElements: (ThreadElementState, CoroutineContext.Element) -> ThreadElementState = { threadState, element ->
    when (element is ThreadContextElement<*>) {
        true -> (element as ThreadContextElement<Any?>).let { threadContextElement ->
            threadState.push(element, threadContextElement.updateThreadContext(threadState.context))
        }
        else -> Unit
    }
    threadState
}
