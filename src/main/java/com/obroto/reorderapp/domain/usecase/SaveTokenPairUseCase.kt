/*
 * Stores the given TokenPair through UserRepository and hands back its AppResult, whose success
 * value is typed Any.
 */
package com.obroto.reorderapp.domain.usecase

import com.obroto.reorderapp.core.usecase.UseCase
import domain.auth.TokenPair
import domain.repository.UserRepository

class SaveTokenPairUseCase(private val userRepository: UserRepository) : UseCase<Any, TokenPair>() {
    override suspend fun invoke(params: TokenPair) = userRepository.saveTokenPair(params)
}
