/*
 * Maps stored integers to BiometricStatus; an unlisted value such as 5 reads back as UNKNOWN.
 */
package biometric

enum class BiometricStatus(val value: Int) {
    ENABLED(1),
    DISABLED(0),
    UNKNOWN(-1);

    companion object {
        fun fromValue(value: Int): BiometricStatus = entries.firstOrNull { it.value == value } ?: UNKNOWN

        fun toValue(status: BiometricStatus): Int = status.value
    }
}
