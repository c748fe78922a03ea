/*
 * Holds a success value or an error, read through fold: Success(2).fold({ it * 10 }, { 0 }) gives
 * 20, while a Failure gives 0; covariance lets Success<String> stand as AppResult<String,
 * AppError>.
 */
package domain.result

sealed class AppResult<out S, out E> {
    data class Success<out S>(val value: S) : AppResult<S, Nothing>()
    data class Failure<out E>(val error: E) : AppResult<Nothing, E>()

    fun <R> fold(onSuccess: (S) -> R, onFailure: (E) -> R): R = when (this) {
        is Success -> onSuccess(value)
        is Failure -> onFailure(error)
    }

    companion object {
        fun <S> success(value: S): AppResult<S, Nothing> = Success(value)

        fun <E> failure(error: E): AppResult<Nothing, E> = Failure(error)
    }
}
