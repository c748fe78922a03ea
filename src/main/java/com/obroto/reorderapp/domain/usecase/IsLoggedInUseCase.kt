/*
 * Asks UserRepository whether the user is logged in and returns that Boolean inside an AppResult.
 */
package com.obroto.reorderapp.domain.usecase

import com.obroto.reorderapp.core.usecase.UseCase
import domain.repository.UserRepository

class IsLoggedInUseCase(private val userRepository: UserRepository) : UseCase<Boolean, UseCase.NoParams>() {
    override suspend fun invoke(params: UseCase.NoParams) = userRepository.isLoggedIn()
}
