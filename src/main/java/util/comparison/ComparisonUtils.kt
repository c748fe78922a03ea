/*
 * Supplies a natural-order comparator and a null-safe compare where null sorts first.
 */
package util.comparison

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrderComparator(): Comparator<T> = NaturalOrderComparator as Comparator<T>

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    if (a === b)
        return 0
    if (a == null)
        return -1
    if (b == null)
        return 1
    // Assumes a and b are mutually comparable.
    return (a as Comparable<Any>).compareTo(b)
}
