/*
 * Loads the stored access and refresh tokens as a Pair from UserRepository, wrapped in an
 * AppResult.
 */
package com.obroto.reorderapp.domain.usecase

import com.obroto.reorderapp.core.usecase.UseCase
import domain.repository.UserRepository

class GetTokenPairUseCase(private val userRepository: UserRepository) : UseCase<Pair<String, String>, UseCase.NoParams>() {
    override suspend fun invoke(params: UseCase.NoParams) = userRepository.loadTokenPair()
}
