/*
 * Runs UserRepository's logout and hands back its AppResult unchanged; the success value is typed
 * Any.
 */
package com.obroto.reorderapp.domain.usecase

import com.obroto.reorderapp.core.usecase.UseCase
import domain.repository.UserRepository

class LogoutUseCase(private val userRepository: UserRepository) : UseCase<Any, UseCase.NoParams>() {
    override suspend fun invoke(params: UseCase.NoParams) = userRepository.logout()
}
