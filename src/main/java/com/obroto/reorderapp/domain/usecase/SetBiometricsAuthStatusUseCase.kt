/*
 * Passes the chosen BiometricStatus to UserRepository.saveStatus and returns that call's AppResult
 * unchanged.
 */
package com.obroto.reorderapp.domain.usecase

import biometric.BiometricStatus
import com.obroto.reorderapp.core.usecase.UseCase
import domain.repository.UserRepository

class SetBiometricsAuthStatusUseCase(private val userRepository: UserRepository) : UseCase<Any, BiometricStatus>() {
    override suspend fun invoke(params: BiometricStatus) = userRepository.saveStatus(params)
}
