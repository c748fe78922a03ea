/*
 * Contract for suspending use cases called as useCase(params); NoParams fills the slot when no
 * input is needed.
 */
package com.obroto.reorderapp.core.usecase

import domain.error.AppError
import domain.result.AppResult

abstract class UseCase<out Type, in Params> {
    abstract suspend operator fun invoke(params: Params): AppResult<Type, AppError>

    object NoParams
}
