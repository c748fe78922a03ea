package coroutines.context

// A named marker object, compared by identity.
internal class Symbol(@JvmField val symbol: String) {
    /**
     * Angle brackets mark the symbol in debug output; equality stays by identity.
     */
    override fun toString(): String = "<$symbol>"
}
