/*
 * Runs the main screen's startup and session flow and reports each outcome as an Event-wrapped
 * ViewState in one LiveData. initWithUrl stores an optional URL and starts a chain: it loads the
 * language, then checks the login state, then either checks the biometric status or asks for a
 * page or a login. Every use case runs on backgroundDispatcher inside viewModelScope. Its result
 * is folded back on the launching context, where state is written, and failures go to
 * handleFailure. pendingUrl is the only shared mutable field besides state, and initWithUrl,
 * isLoggedIn and logout all use it.
 */
package com.obroto.reorderapp.feature.main

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obroto.reorderapp.core.base.BaseViewModel
import com.obroto.reorderapp.core.event.Event
import com.obroto.reorderapp.core.usecase.UseCase
import biometric.BiometricStatus
import domain.auth.TokenPair
import domain.error.AppError
import domain.result.AppResult
import com.obroto.reorderapp.domain.usecase.GetAppLanguageUseCase
import com.obroto.reorderapp.domain.usecase.GetTokenPairUseCase
import com.obroto.reorderapp.domain.usecase.HasEnabledBiometricsUseCase
import com.obroto.reorderapp.domain.usecase.IsLoggedInUseCase
import com.obroto.reorderapp.domain.usecase.LogoutUseCase
import com.obroto.reorderapp.domain.usecase.RegisterDeviceIdUseCase
import com.obroto.reorderapp.domain.usecase.SaveTokenPairUseCase
import com.obroto.reorderapp.domain.usecase.SetBiometricsAuthStatusUseCase
import com.obroto.reorderapp.domain.usecase.StoreAppLanguageUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

@Suppress("TooManyFunctions")
class MainViewModel(
    private val backgroundDispatcher: CoroutineDispatcher,
    private val registerDeviceIdUseCase: RegisterDeviceIdUseCase,
    private val saveTokenPairUseCase: SaveTokenPairUseCase,
    private val getTokenPairUseCase: GetTokenPairUseCase,
    private val hasEnabledBiometricsUseCase: HasEnabledBiometricsUseCase,
    private val setBiometricsAuthStatusUseCase: SetBiometricsAuthStatusUseCase,
    private val isLoggedInUseCase: IsLoggedInUseCase,
    private val storeAppLanguageUseCase: StoreAppLanguageUseCase,
    private val getAppLanguageUseCase: GetAppLanguageUseCase,
    private val logoutUseCase: LogoutUseCase
) : BaseViewModel() {
    /**
     * Set by initWithUrl and read by isLoggedIn to choose ShowPage over LoginRequired. logout
     * clears it, so later checks fall back to LoginRequired until initWithUrl sets it again.
     */
    private var pendingUrl: String? = null
    /**
     * Values are assigned with setValue, so each assignment reaches active observers in turn. Two
     * emissions written back to back, as in hasEnabledBiometrics, are delivered one after the
     * other and not merged.
     */
    val state = MutableLiveData<Event<ViewState>>()

    /**
     * Shared by fetchTokenPair and reloadTokenPair. A successful read is handed to the screen as
     * SilentLoginUser.
     */
    private fun getTokenPair() {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                getTokenPairUseCase(UseCase.NoParams)
            }.fold({
                state.value = Event(ViewState.SilentLoginUser(it))
            }, ::handleFailure)
        }
    }

    private fun hasEnabledBiometrics() {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                hasEnabledBiometricsUseCase(UseCase.NoParams)
            }.fold({
                // All three statuses are handled, so the when is exhaustive and every success
                // emits something.
                when (it) {
                    // The option flag is emitted before the prompt, so the screen knows the
                    // setting before it shows the dialog.
                    BiometricStatus.ENABLED -> {
                        state.value = Event(ViewState.SetBioAuthOptionEnabled(true))
                        state.value = Event(ViewState.ShowBiometricsPrompt)
                    }

                    BiometricStatus.DISABLED -> {
                        state.value = Event(ViewState.SetBioAuthOptionEnabled(false))
                        state.value = Event(ViewState.LoginRequired)
                    }

                    BiometricStatus.UNKNOWN -> {
                        state.value = Event(ViewState.ShowUnknownState)
                    }
                }
            }, ::handleFailure)
        }
    }

    private fun isLoggedIn() {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                isLoggedInUseCase(UseCase.NoParams)
            }.fold({
                // Only reached after getAppLang succeeds. A logged-in user moves on to the
                // biometric check, and otherwise a pending URL takes priority over asking for a
                // login.
                if (it) {
                    state.value = Event(ViewState.SetLoggedInStatus(true))
                    hasEnabledBiometrics()
                } else {
                    pendingUrl?.let {
                        state.value = Event(ViewState.ShowPage(it))
                    } ?: run {
                        state.value = Event(ViewState.LoginRequired)
                    }
                }
            }, ::handleFailure)
        }
    }

    /**
     * Success carries no follow-up and only failures surface. It runs only from storeTokenPair
     * after the tokens are saved.
     */
    private fun registerDeviceId() {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                registerDeviceIdUseCase(UseCase.NoParams)
            }.fold({
            }, ::handleFailure)
        }
    }

    private fun getAppLang() {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                getAppLanguageUseCase(UseCase.NoParams)
            }.fold({
                state.value = Event(ViewState.SetAppLang(it))
                // The login check starts only after the language has been emitted, so SetAppLang
                // always comes before any login or page state in this chain.
                isLoggedIn()
            }, ::handleFailure)
        }
    }

    /**
     * Unlike hasEnabledBiometrics, this only reacts to UNKNOWN. ENABLED and DISABLED emit nothing
     * here.
     */
    fun hasSetupBiometricsAuth() {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                hasEnabledBiometricsUseCase(UseCase.NoParams)
            }.fold({
                if (it == BiometricStatus.UNKNOWN) {
                    state.value = Event(ViewState.ShowUnknownState)
                }
            }, ::handleFailure)
        }
    }

    fun emitIdleState() {
        state.value = Event(ViewState.Idle)
    }

    /**
     * Entry point of the startup chain. url may be null, which later leads to LoginRequired for a
     * logged-out user.
     */
    fun initWithUrl(url: String?) {
        pendingUrl = url
        getAppLang()
    }

    fun logout() {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                logoutUseCase(UseCase.NoParams)
            }.fold({
                state.value = Event(ViewState.SetLoggedInStatus(false))
                state.value = Event(ViewState.SetBioAuthOptionEnabled(false))
                // LoginRequired is emitted only when no URL is pending, so the screen can keep
                // showing that page. pendingUrl is cleared afterwards in either case.
                if (pendingUrl.isNullOrEmpty()) {
                    state.value = Event(ViewState.LoginRequired)
                }
                pendingUrl = null
            }, ::handleFailure)
        }
    }

    fun fetchTokenPair() {
        getTokenPair()
    }

    fun emitLoadingState() {
        state.value = Event(ViewState.ShowLoading)
    }

    fun storeAppLang(lang: String) {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                storeAppLanguageUseCase(lang)
            }.fold({
            }, ::handleFailure)
        }
    }

    /**
     * For example, {"accessToken":"a","refreshToken":"b"} is saved as TokenPair("a","b"), and then
     * the device ID is registered.
     */
    fun storeTokenPair(jsonString: String) {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    val accessToken = jsonObject.getString("accessToken")
                    // A body that is not valid JSON, or lacks a key, ends as a failure here.
                    val refreshToken = jsonObject.getString("refreshToken")
                    saveTokenPairUseCase(TokenPair(accessToken, refreshToken))
                } catch (e: JSONException) {
                    // Turning the exception into an AppResult failure lets the fold below send it
                    // to handleFailure like any other use-case error.
                    AppResult.failure(AppError.Unknown(e))
                }
            }.fold({
                // Device registration waits for a successful save, so it never runs on a body that
                // failed to parse.
                registerDeviceId()
            }, ::handleFailure)
        }
    }

    /**
     * Maps BiometricPrompt error codes to navigation. Most codes send the user to login.
     */
    fun showErrorForCode(code: Int) {
        when (code) {
            // Codes not named here emit nothing and leave the state unchanged.
            BiometricPrompt.ERROR_HW_UNAVAILABLE, BiometricPrompt.ERROR_UNABLE_TO_PROCESS,
            BiometricPrompt.ERROR_TIMEOUT, BiometricPrompt.ERROR_NO_SPACE, BiometricPrompt.ERROR_CANCELED,
            BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_VENDOR, BiometricPrompt.ERROR_LOCKOUT_PERMANENT,
            BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_HW_NOT_PRESENT,
            BiometricPrompt.ERROR_NEGATIVE_BUTTON, BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL -> {
                state.value = Event(ViewState.LoginRequired)
            }

            // A device with no enrolled biometrics goes straight to the main screen instead of the
            // login.
            BiometricPrompt.ERROR_NO_BIOMETRICS -> state.value = Event(ViewState.ShowMainScreen)
        }
    }

    fun reloadTokenPair() {
        getTokenPair()
    }

    /**
     * Only persists the status. No ViewState is emitted on success.
     */
    fun disableBiometricsAuthStatus() {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                setBiometricsAuthStatusUseCase(BiometricStatus.DISABLED)
            }.fold({
            }, ::handleFailure)
        }
    }

    /**
     * Only persists the status. No ViewState is emitted on success.
     */
    fun enableBiometricsAuthStatus() {
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                setBiometricsAuthStatusUseCase(BiometricStatus.ENABLED)
            }.fold({
            }, ::handleFailure)
        }
    }

    /**
     * Object cases are signals without data, and data classes carry the value the screen applies.
     */
    sealed class ViewState {
        object ShowLoading : ViewState()
        object ShowUnknownState : ViewState()
        object LoginRequired : ViewState()
        object Idle : ViewState()
        object ShowBiometricsPrompt : ViewState()
        object ShowMainScreen : ViewState()
        data class ShowPage(val url: String) : ViewState()
        data class SilentLoginUser(val tokenPair: Pair<String, String>) : ViewState()
        data class SetBioAuthOptionEnabled(val enabled: Boolean) : ViewState()
        data class SetAppLang(val lang: String) : ViewState()
        data class SetLoggedInStatus(val isLoggedIn: Boolean) : ViewState()
    }
}
