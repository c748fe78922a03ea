/*
 * Errors that use cases report: no network, or any other exception wrapped in Unknown.
 */
package domain.error

sealed class AppError {
    object NoConnection : AppError()
    data class Unknown(val exception: Exception) : AppError()
}
