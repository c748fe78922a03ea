/*
 * Creates same-typed arrays and checks a range's end index.
 */
package util.arrays

internal fun <T> newTypedArray(reference: Array<T>, size: Int): Array<T> {
    // The component type keeps the runtime class, so a String[] reference yields a String[], not
    // Object[].
    val clazz = reference.javaClass.componentType
    val array = java.lang.reflect.Array.newInstance(clazz, size)

    @Suppress("UNCHECKED_CAST")
    return array as Array<T>
}

internal fun checkToIndex(toIndex: Int, size: Int): Unit {
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}
