/*
 * Loads the stored app language from UserRepository; that result must fit AppResult<String,
 * AppError> for this override to compile.
 */
package com.obroto.reorderapp.domain.usecase

import com.obroto.reorderapp.core.usecase.UseCase
import domain.repository.UserRepository

class GetAppLanguageUseCase(private val userRepository: UserRepository) : UseCase<String, UseCase.NoParams>() {
    override suspend fun invoke(params: UseCase.NoParams) = userRepository.loadAppLanguage()
}
