/*
 * Publishes errors through the failure LiveData; handleFailure uses setValue, so it must run on
 * the main thread.
 */
package com.obroto.reorderapp.core.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import domain.error.AppError

abstract class BaseViewModel : ViewModel() {
    val failure = MutableLiveData<AppError>()

    protected fun handleFailure(error: AppError) {
        failure.value = error
    }
}
