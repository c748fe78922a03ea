/*
 * Returns the stored BiometricStatus from UserRepository rather than a Boolean, so callers handle
 * ENABLED, DISABLED and UNKNOWN.
 */
package com.obroto.reorderapp.domain.usecase

import biometric.BiometricStatus
import com.obroto.reorderapp.core.usecase.UseCase
import domain.repository.UserRepository

class HasEnabledBiometricsUseCase(private val userRepository: UserRepository) : UseCase<BiometricStatus, UseCase.NoParams>() {
    override suspend fun invoke(params: UseCase.NoParams) = userRepository.loadUserStatus()
}
