/*
 * Saves a language string through UserRepository.saveLanguage, returning its AppResult with an Any
 * success type.
 */
package com.obroto.reorderapp.domain.usecase

import com.obroto.reorderapp.core.usecase.UseCase
import domain.repository.UserRepository

class StoreAppLanguageUseCase(private val userRepository: UserRepository) : UseCase<Any, String>() {
    override suspend fun invoke(params: String) = userRepository.saveLanguage(params)
}
