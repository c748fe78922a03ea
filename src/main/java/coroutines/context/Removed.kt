package coroutines.context

import kotlinx.coroutines.internal.LockFreeLinkedListNode

// Wraps the node reference of a removed list entry.
internal class Removed(@JvmField val ref: LockFreeLinkedListNode) {
    /**
     * The text form shows the wrapped node, for debugging only.
     */
    override fun toString(): String = "Removed[$ref]"
}
