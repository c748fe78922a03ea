/*
 * Maps a value to a lock-free list node, unwrapping Removed through its ref.
 */
package coroutines.context

import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal val conditionFalse: Any = Symbol("CONDITION_FALSE")

internal fun Any?.asLockFreeNode(): LockFreeLinkedListNode = (this as? Removed)?.ref ?: this as LockFreeLinkedListNode
